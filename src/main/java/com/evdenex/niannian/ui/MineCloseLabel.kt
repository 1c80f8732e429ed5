/*
 * Wraps a private close label, plain Text in text2 color, in an internal lambda with a RowScope
 * receiver so other files can use it.
 */
package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.evdenex.niannian.ui.theme.text2

@Composable
private fun RowScope.MineCloseLabel() {
    Text("关闭", color = text2)
}

internal val AboutCloseLabel: @Composable RowScope.() -> Unit = {
    MineCloseLabel()
}
