package com.evdenex.niannian.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.evdenex.niannian.ui.theme.text3

/**
 * Drawn in text3 at 13.5sp, smaller than the 17sp headings.
 */
@Composable
private fun HintText() {
    Text(
        "随手记点什么，比如金额、卡号、电话…",
        color = text3, fontSize = 13.5.sp
    )
}
