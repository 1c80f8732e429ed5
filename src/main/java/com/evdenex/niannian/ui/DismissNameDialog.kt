/*
 * Closes the name dialog by setting its visibility flag to false.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

internal class DismissNameDialog(
    private val showName: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() { showName.value = false }
}
