package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.evdenex.niannian.ui.theme.primary

/**
 * Confirm label tinted primary, which sets it apart from the text2 "关闭" label in ThemeCloseLabel.
 */
internal val OffsetOkLabel: @Composable RowScope.() -> Unit = {
    Text(
            text = "好",
            color = primary,
    )
}
