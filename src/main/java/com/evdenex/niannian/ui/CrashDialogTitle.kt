package com.evdenex.niannian.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.evdenex.niannian.ui.theme.text1

/**
 * Bold 17sp title for the last-crash-log section. It uses the same style as the theme-colour title
 * in ThemeDialogTitle.
 */
internal val CrashDialogTitle: @Composable () -> Unit = {
    Text(
            text = "上次崩溃日志",
            color = text1,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
    )
}
