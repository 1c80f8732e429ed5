/*
 * Draws the "检查更新" update dialog title in the shared bold 17.sp text1 title style.
 */
package com.evdenex.niannian.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.evdenex.niannian.ui.theme.text1

/**
 * MineScreenSlots reaches this block as UpdateMessageTitle.content.
 */
internal object UpdateMessageTitle {
    /**
     * It has no receiver, so its slot takes a plain composable.
     */
    val content: @Composable () -> Unit = {
        Text(
            text = "检查更新",
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            color = text1,
        )
    }

}
