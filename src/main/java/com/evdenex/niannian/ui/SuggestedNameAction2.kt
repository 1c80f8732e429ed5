/*
 * Prefills the name input with the captured user name and shows the name dialog; being private, it
 * can only be used within this file.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

private class SuggestedNameAction2(
    private val userName: String,
    private val nameInput: MutableState<String>,
    private val showName: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        nameInput.value = userName; showName.value = true
    }
}
