package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import com.evdenex.niannian.ui.theme.primary

/**
 * Same confirm label and colour as OffsetOkLabel on the Mine screen, but SemiBold here.
 */
internal val ImportResultConfirmLabel: @Composable RowScope.() -> Unit = {
    Text(
            text = "好",
            color = primary,
            fontWeight = FontWeight.SemiBold,
    )
}
