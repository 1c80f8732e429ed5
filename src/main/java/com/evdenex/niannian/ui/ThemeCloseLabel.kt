/*
 * Supplies the "关闭" close label in the muted text2 colour.
 */
package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.evdenex.niannian.ui.theme.text2

/**
 * The RowScope receiver must match themeCloseLabel's slot in MineScreenSlots, because that cast
 * goes unchecked.
 */
internal val ThemeCloseLabel: @Composable RowScope.() -> Unit = {
    Text(
            text = "关闭",
            color = text2,
    )
}
