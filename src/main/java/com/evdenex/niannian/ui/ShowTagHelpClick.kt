/*
 * Click handler that sets the shared tag-help flag to true; it never resets it.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

internal class ShowTagHelpClick(private val showTagHelp: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showTagHelp.value = true
    }
}
