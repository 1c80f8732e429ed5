/*
 * Callback that removes its fixed tag from the shared list; an absent tag leaves the list
 * unchanged.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

internal class TagRemover(
    private val tag: String,
    private val tagsState: MutableState<List<String>>,
) : () -> Unit {
    override fun invoke() {
        tagsState.value = tagsState.value - tag
    }
}
