/*
 * Holds a no-argument composable lambda that emits no UI at all.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.Composable

internal object DownloadProgressEmptyButton {
    // Intentionally draws nothing
    val content: @Composable () -> Unit = {
    }

}
