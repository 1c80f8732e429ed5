/*
 * Draws the add-note placeholder hint in text3 at 13.5sp; it takes no receiver, so any no-argument
 * slot can host it.
 */
package com.evdenex.niannian.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.evdenex.niannian.ui.theme.text3

internal val NoteInputPlaceholder: @Composable () -> Unit = {
  Text(
    text = "添加备注…",
    color = text3,
    fontSize = 13.5.sp,
  )
}
