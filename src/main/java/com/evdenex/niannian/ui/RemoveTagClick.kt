/*
 * Click handler that replaces the tag-list state with a new list lacking the given tag.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

internal class RemoveTagClick(
    private val tag: String,
    private val newTags: MutableState<List<String>>
) : () -> Unit {
    override fun invoke() {
        // Kotlin's list minus removes only the first matching element, so a duplicated tag would
        // leave one copy.
        newTags.value = newTags.value - tag
    }
}
