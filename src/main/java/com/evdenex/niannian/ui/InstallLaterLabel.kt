package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.TextUnit
import com.evdenex.niannian.ui.theme.text2

internal object InstallLaterLabel {
    /**
     * No weight set and text2 color, unlike the SemiBold primary label in UpdateMessageOkLabel.
     */
    val content: @Composable RowScope.() -> Unit = {
        Text(
            text = "稍后",
            fontSize = TextUnit.Unspecified,
            color = text2,
        )
    }

}
