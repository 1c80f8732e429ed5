/*
 * Value type bundling an event with a Long instant, date key, time key and status string.
 */
package com.evdenex.niannian.ui

import com.evdenex.niannian.data.Event

internal data class Slot(val event: Event, val at: Long, val dateKey: String, val timeKey: String, val status: String)
