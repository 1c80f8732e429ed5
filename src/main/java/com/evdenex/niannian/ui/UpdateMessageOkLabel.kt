/*
 * Renders the fixed label "好" in primary colour at SemiBold weight, as a RowScope composable
 * lambda.
 */
package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import com.evdenex.niannian.ui.theme.primary

internal object UpdateMessageOkLabel {
    /**
     * With an Unspecified fontSize, Text takes its size from the current LocalTextStyle.
     */
    val content: @Composable RowScope.() -> Unit = {
        Text(
            text = "好",
            fontSize = TextUnit.Unspecified,
            color = primary,
            fontWeight = FontWeight.SemiBold,
        )
    }

}
