/*
 * Draws a fixed bold 18 sp heading in text1 color and exposes it to other files through an
 * internal lambda.
 */
package com.evdenex.niannian.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.evdenex.niannian.ui.theme.text1

@Composable
private fun FrogNameLabel() {
    Text(text = "蛙蛙代叫", color = text1, fontSize = 18.sp, fontWeight = FontWeight.Bold)
}

/**
 * The lambda's type matches a composable slot parameter with no receiver, so callers can pass it
 * straight in as content.
 */
internal val AboutDialogTitle: @Composable () -> Unit = {
    FrogNameLabel()
}
