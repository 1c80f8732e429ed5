/*
 * Saves a note by reading the trimmed note text and the pending tags, clearing both inputs at
 * once, and handing the captured values to AddNoteAction in a launched coroutine.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState
import com.evdenex.niannian.data.Event
import com.evdenex.niannian.data.Repo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SaveNoteAction(
    private val scope: CoroutineScope,
    private val noteText: MutableState<String>,
    private val newTags: MutableState<List<String>>,
    private val repo: Repo,
    private val event: Event,
) : () -> Unit {
    override fun invoke() {
        val trimmed = noteText.value.trim()
        // Capture the tags before the inputs are cleared
        val tags = newTags.value
        noteText.value = ""
        newTags.value = emptyList()
        // The inputs are cleared here, before the launched work runs.
        scope.launch(block = AddNoteAction(repo, event, trimmed, tags))
    }
}
