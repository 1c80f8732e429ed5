/*
 * Renders the fixed label "JSON" at 13.5sp in text3 colour, through a composable lambda held in a
 * singleton object.
 */
package com.evdenex.niannian.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.evdenex.niannian.ui.theme.text3

internal object ExportJsonLabel {
    val content: @Composable () -> Unit = {
        Text(
            text = "JSON",
            fontSize = 13.5.sp,
            color = text3,
        )
    }

}
