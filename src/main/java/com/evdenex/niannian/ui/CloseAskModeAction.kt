/*
 * Action that sets the ask-mode flag to false each time it is invoked.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

internal class CloseAskModeAction(private val askMode: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        askMode.value = false
    }
}
