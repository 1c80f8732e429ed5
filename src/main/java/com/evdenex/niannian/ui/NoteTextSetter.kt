/*
 * Callback that writes each received text into the shared note state, replacing the prior value.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

internal class NoteTextSetter(
    private val noteTextState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        noteTextState.value = text
    }
}
