package com.evdenex.niannian.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.evdenex.niannian.ui.theme.text1

internal object InstallPermissionTitle {
    /**
     * Same 17.sp bold text1 title style as UpdateMessageTitle and DownloadProgressTitle; keep them
     * matched.
     */
    val content: @Composable () -> Unit = {
        Text(
            text = "还要允许安装",
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            color = text1,
        )
    }

}
