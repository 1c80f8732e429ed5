/*
 * Packages an event status write as a callback that runs in a coroutine on the supplied scope.
 */
package com.evdenex.niannian.ui

import com.evdenex.niannian.data.Event
import com.evdenex.niannian.data.Repo
import com.evdenex.niannian.util.Dates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Toggles the status of the event's occurrence within 12 hours of now, falling back to its start.
private class SetStatusAction(
    private val e: Event,
    private val repo: Repo,
    private val scope: CoroutineScope,
    private val done: Boolean
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            val now = System.currentTimeMillis()
            // Searches 43,200,000 ms (12 h) either side of now and takes the first occurrence
            // returned; if none is found, it uses the event's start.
            val occurrence = Dates.occurrences(e.startAt, e.repeatRule, now - 12 * 60 * 60 * 1000L, now + 12 * 60 * 60 * 1000L).firstOrNull() ?: e.startAt
            // The flag picks the value written: true stores "pending" and false stores "done",
            // keyed by the occurrence's date and time.
            repo.setStatus(e.id, Dates.dateKey(Dates.date(occurrence)), Dates.timeKey(Dates.time(occurrence)), if (done) "pending" else "done")
        }
    }
}
