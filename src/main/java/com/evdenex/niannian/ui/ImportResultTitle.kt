/*
 * Draws the title of the import-finished dialog as bold 17.sp text in the text1 colour.
 */
package com.evdenex.niannian.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.evdenex.niannian.ui.theme.text1

/**
 * As a top-level val, every use shares this one lambda instance.
 */
internal val ImportResultTitle: @Composable () -> Unit = {
    Text(
            text = "导入完成",
            color = text1,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
    )
}
