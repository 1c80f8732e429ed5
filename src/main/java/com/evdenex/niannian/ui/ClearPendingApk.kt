/*
 * Clears the pending APK file reference by setting its state to null.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

import java.io.File

internal class ClearPendingApk(
    private val pendingApk: MutableState<File?>,
) : () -> Unit {
    override fun invoke() { pendingApk.value = null }
}
