/*
 * Binds one event to the open callback, passing its id when invoked.
 */
package com.evdenex.niannian.ui

import com.evdenex.niannian.data.Event

internal class AllScreenOpenEventAction(
    private val onOpenEvent: (Long) -> Unit,
    private val event: Event,
) : () -> Unit {
    override fun invoke() {
        onOpenEvent(event.id)
    }
}
