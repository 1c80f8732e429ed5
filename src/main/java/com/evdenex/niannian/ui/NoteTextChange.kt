/*
 * A text-change callback that writes each new string into the shared note-text state.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

internal class NoteTextChange(private val noteText: MutableState<String>) : (String) -> Unit {
    override fun invoke(text: String) {
        noteText.value = text
    }
}
