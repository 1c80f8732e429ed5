/*
 * Adds the typed tag to the pending tag list, then clears the input and hides the tag help.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

internal class AddTagAction(
    private val tagInput: MutableState<String>,
    private val newTags: MutableState<List<String>>,
    private val showTagHelp: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        val tag = tagInput.value.trim()
        // A tag that is blank after trimming, or already in the list, is dropped silently.
        if (tag.isNotEmpty() && tag !in newTags.value) newTags.value = newTags.value + tag
        tagInput.value = ""
        showTagHelp.value = false
    }
}
