package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class ResetImportStateAction(
    private val got: SnapshotStateMap<Int, String>,
    private val integrityError: MutableState<String?>,
    private val sessionId: MutableState<String?>,
    private val total: MutableState<Int>,
    private val done: MutableState<Boolean>
) : () -> Unit {
    /**
     * Returns every import holder to its start: no error, no entries, no session id, zero total,
     * not done.
     */
    override fun invoke() {
        integrityError.value = null
        got.clear()
        sessionId.value = null
        total.value = 0
        done.value = false
    }
}
