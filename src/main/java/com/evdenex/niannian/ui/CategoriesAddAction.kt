package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

// Opens the create dialog for the current tab: categories on tab 0, tags otherwise.
internal class CategoriesAddAction(
    private val tab: MutableState<Int>,
    private val creating: MutableState<Boolean>,
    private val tagErr: MutableState<String?>,
    private val creatingTag: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Any tab index other than 0 counts as the tag tab.
        if (tab.value == 0) {
            creating.value = true
        } else {
            // Clear the earlier tag error so the new dialog opens without a stale message.
            tagErr.value = null
            creatingTag.value = true
        }
    }
}
