/*
 * Text-change callback that copies each new value into the name input state.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

internal class NameInputChanged(
    private val nameInput: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) { nameInput.value = value }
}
