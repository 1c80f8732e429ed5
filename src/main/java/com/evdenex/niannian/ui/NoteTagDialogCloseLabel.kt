/*
 * Draws the close caption in text2, styled like DeleteEventCancelLabel; its RowScope receiver
 * limits calls to row content.
 */
package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.evdenex.niannian.ui.theme.text2

internal val NoteTagDialogCloseLabel: @Composable RowScope.() -> Unit = {
  Text(
    text = "关闭",
    color = text2,
  )
}
