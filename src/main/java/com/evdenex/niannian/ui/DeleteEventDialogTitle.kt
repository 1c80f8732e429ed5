/*
 * Draws the delete dialog's title, asking whether to delete this reminder, in text1 at 17sp bold;
 * it takes no receiver, unlike the RowScope labels.
 */
package com.evdenex.niannian.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.evdenex.niannian.ui.theme.text1

internal val DeleteEventDialogTitle: @Composable () -> Unit = {
  Text(
    text = "删除这条提醒？",
    color = text1,
    fontSize = 17.sp,
    fontWeight = FontWeight.Bold,
  )
}
