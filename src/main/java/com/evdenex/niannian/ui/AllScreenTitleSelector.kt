/*
 * Returns an event's title as the Comparable key for ordering events.
 */
package com.evdenex.niannian.ui

import com.evdenex.niannian.data.Event

internal object AllScreenTitleSelector : (Event) -> Comparable<*> {
    override fun invoke(event: Event): Comparable<*> = event.title
}
