/*
 * Callback that stores each edited text in the tag input state without trimming it.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

internal class TagInputSetter(
    private val tagInputState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        tagInputState.value = text
    }
}
