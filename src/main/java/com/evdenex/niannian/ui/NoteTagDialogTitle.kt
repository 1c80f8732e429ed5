/*
 * Draws the note-tagging dialog title in text1 at 17sp bold, the same styling as
 * DeleteEventDialogTitle; it takes no receiver.
 */
package com.evdenex.niannian.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.evdenex.niannian.ui.theme.text1

internal val NoteTagDialogTitle: @Composable () -> Unit = {
  Text(
    text = "给备注挂标签",
    color = text1,
    fontSize = 17.sp,
    fontWeight = FontWeight.Bold,
  )
}
