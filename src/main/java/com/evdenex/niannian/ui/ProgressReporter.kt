package com.evdenex.niannian.ui

import android.os.Handler
import android.os.Looper

import androidx.compose.runtime.MutableState

/**
 * Each value is posted in order on the main looper, so the last posted value remains.
 */
internal fun progressReporter(progressState: MutableState<Int>): (Int) -> Unit = { percent ->
    // Updates may come from an IO thread, so hop to Main.
    Handler(Looper.getMainLooper()).post { progressState.value = percent }
}
