/*
 * Clears the update message by setting its state to null.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

internal class ClearUpdateMsg(
    private val updateMsg: MutableState<String?>,
) : () -> Unit {
    override fun invoke() { updateMsg.value = null }
}
