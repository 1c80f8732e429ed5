/*
 * Opens the name dialog with the input prefilled by the captured user name, replacing any earlier
 * text.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

internal class SuggestedNameAction(
    private val userName: String,
    private val nameInput: MutableState<String>,
    private val showName: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        nameInput.value = userName; showName.value = true
    }
}
