/*
 * Dismisses the tag help by clearing the shared showTagHelp flag.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

internal class HideTagHelpAction(private val showTagHelp: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showTagHelp.value = false
    }
}
