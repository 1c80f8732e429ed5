/*
 * Adds the typed tag to the shared tag list, then clears the input.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

internal class TagAdder(
    private val tagInputState: MutableState<String>,
    private val tagsState: MutableState<List<String>>,
) : () -> Unit {
    override fun invoke() {
        val tag = tagInputState.value.trim()
        // Blank or already-listed tags are skipped; for example, "  work " becomes "work".
        if (tag.isNotEmpty() && tag !in tagsState.value) {
            tagsState.value = tagsState.value + tag
        }
        // The input is cleared even when nothing was added.
        tagInputState.value = ""
    }
}
