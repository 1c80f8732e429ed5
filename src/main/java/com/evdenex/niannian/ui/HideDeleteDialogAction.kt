/*
 * Closes the delete dialog by setting its shared visibility flag to false.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

internal class HideDeleteDialogAction(private val showDelete: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showDelete.value = false
    }
}
