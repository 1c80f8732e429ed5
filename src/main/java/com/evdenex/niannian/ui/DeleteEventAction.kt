/*
 * Deletes the event by its id through the repo, then calls onBack.
 */
package com.evdenex.niannian.ui

import com.evdenex.niannian.data.Event
import com.evdenex.niannian.data.Repo

internal class DeleteEventAction(
    private val repo: Repo,
    private val event: Event,
    private val onBack: () -> Unit,
) {
    suspend operator fun invoke() {
        repo.deleteEvent(event.id)
        // If deleteEvent throws, onBack is never reached.
        onBack()
    }
}
