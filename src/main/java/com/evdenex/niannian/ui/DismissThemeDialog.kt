/*
 * Closes the theme dialog by setting its visibility flag to false.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

internal class DismissThemeDialog(
    private val showTheme: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() { showTheme.value = false }
}
