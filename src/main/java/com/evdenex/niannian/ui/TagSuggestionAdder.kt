/*
 * Appends its fixed tag to the shared list without the trimming or duplicate check that TagAdder
 * does.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

internal class TagSuggestionAdder(
    private val tag: String,
    private val tagsState: MutableState<List<String>>,
) : () -> Unit {
    override fun invoke() {
        tagsState.value = tagsState.value + tag
    }
}
