/*
 * Draws the cancel caption in text2; its RowScope receiver means callers must invoke it inside a
 * row scope.
 */
package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.evdenex.niannian.ui.theme.text2

internal val DeleteEventCancelLabel: @Composable RowScope.() -> Unit = {
  Text(
    text = "取消",
    color = text2,
  )
}
