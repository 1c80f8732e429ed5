/*
 * Draws the delete dialog's body text, saying that notes and check-in records are deleted and the
 * matching system calendar event is removed.
 */
package com.evdenex.niannian.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.evdenex.niannian.ui.theme.text2

internal val DeleteEventDialogText: @Composable () -> Unit = {
  Text(
    text = "备注和打卡记录会一起删除，系统日历里的对应事件也会移除。",
    color = text2,
    fontSize = 13.5.sp,
  )
}
