/*
 * Adds a suggested tag to the pending list unless it is already there, then hides the tag help.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

internal class AddTagFromSuggestionAction(
    private val tag: String,
    private val newTags: MutableState<List<String>>,
    private val showTagHelp: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The tag is not trimmed here.
        if (tag !in newTags.value) newTags.value = newTags.value + tag
        showTagHelp.value = false
    }
}
