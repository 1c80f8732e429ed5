/*
 * Closes the about dialog by setting its visibility flag to false.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

internal class DismissAboutDialog(
    private val showAbout: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() { showAbout.value = false }
}
