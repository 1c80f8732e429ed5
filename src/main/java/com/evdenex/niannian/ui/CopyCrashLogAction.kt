/*
 * Builds a callback that copies the crash log to the clipboard, then always sets showCrash false.
 */
package com.evdenex.niannian.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

import androidx.compose.runtime.MutableState

internal fun copyCrashLogAction(
    ctx: Context,
    crashLog: MutableState<String?>,
    showCrash: MutableState<Boolean>
): () -> Unit = {
    runCatching {
        val cm = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("crash", crashLog.value.orEmpty()))
        // Reached only when the copy did not throw, so a failed copy keeps the log.
        crashLog.value = null
    }
    showCrash.value = false
}
