/*
 * Draws one fixed heading as a single Material 3 Text, bold at 17 sp, in the theme's text1 color.
 */
package com.evdenex.niannian.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.evdenex.niannian.ui.theme.text1

@Composable
private fun AdvanceReminderLabel() {
    Text(text = "提前提醒", color = text1, fontSize = 17.sp, fontWeight = FontWeight.Bold)
}
