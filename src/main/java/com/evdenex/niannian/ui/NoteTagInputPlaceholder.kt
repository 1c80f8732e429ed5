/*
 * Draws the tag-name input placeholder in text3 at 13sp, half a point smaller than
 * NoteInputPlaceholder's 13.5sp.
 */
package com.evdenex.niannian.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.evdenex.niannian.ui.theme.text3

internal val NoteTagInputPlaceholder: @Composable () -> Unit = {
  Text(
    text = "标签名",
    color = text3,
    fontSize = 13.sp,
  )
}
