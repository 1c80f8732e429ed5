package com.evdenex.niannian.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.evdenex.niannian.ui.theme.text1

/**
 * Title for the theme-colour setting. Keep its 17sp bold in step with the crash-log title in
 * CrashDialogTitle.
 */
internal val ThemeDialogTitle: @Composable () -> Unit = {
    Text(
            text = "主题色",
            color = text1,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
    )
}
