/*
 * Closes the offset dialog by setting its visibility flag to false.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

internal class DismissOffsetDialog(
    private val showOffset: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() { showOffset.value = false }
}
