/*
 * Wraps saving a note as a suspending function object: when invoked, it asks the repository to add
 * the given content and tags under the event's id.
 */
package com.evdenex.niannian.ui

import com.evdenex.niannian.data.Event
import com.evdenex.niannian.data.Repo
import kotlinx.coroutines.CoroutineScope

internal class AddNoteAction(private val repo: Repo, private val event: Event, private val content: String, private val tags: List<String>) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repo.addNote(event.id, content, tags)
    }
}
