/*
 * Draws the delete caption in red and semibold as a RowScope label; the default font size applies
 * because none is passed.
 */
package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.evdenex.niannian.ui.theme.red

internal val DeleteEventConfirmLabel: @Composable RowScope.() -> Unit = {
  Text(
    text = "删除",
    color = red,
    fontWeight = FontWeight.SemiBold,
  )
}
