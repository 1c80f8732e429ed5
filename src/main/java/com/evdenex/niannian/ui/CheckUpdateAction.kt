/*
 * Hides the about dialog and starts an update check by handing the scope and the four shared
 * update states to runCheck.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

import com.evdenex.niannian.update.UpdateInfo

import kotlinx.coroutines.CoroutineScope

internal class CheckUpdateAction(
    private val showAbout: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val checking: MutableState<Boolean>,
    private val downloading: MutableState<Boolean>,
    private val updateInfo: MutableState<UpdateInfo?>,
    private val updateMsg: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // 先关 about dialog 再 runCheck。
        showAbout.value = false
        // These state holders are passed on as they are, so whatever runCheck sets appears in the
        // UI that reads them.
        runCheck(scope, checking, downloading, updateInfo, updateMsg)
    }
}
