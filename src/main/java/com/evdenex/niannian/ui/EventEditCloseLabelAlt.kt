/*
 * Draws a plain close label in the theme's text2 color; the RowScope receiver lets it be called
 * only where a RowScope is in scope.
 */
package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.evdenex.niannian.ui.theme.text2

@Composable
private fun RowScope.EventEditCloseLabelAlt() {
    Text("关闭", color = text2)
}
