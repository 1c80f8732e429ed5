/*
 * Builds a callback that clears the stored crash, nulls the held log and sets showCrash false.
 */
package com.evdenex.niannian.ui

import android.content.Context

import androidx.compose.runtime.MutableState

import com.evdenex.niannian.Crash

internal fun clearCrashAction(
    ctx: Context,
    crashLog: MutableState<String?>,
    showCrash: MutableState<Boolean>
): () -> Unit = {
    Crash.clear(ctx)
    crashLog.value = null
    showCrash.value = false
}
