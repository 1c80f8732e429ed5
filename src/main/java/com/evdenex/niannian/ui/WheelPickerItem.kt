/*
 * Draws one wheel row as a two-digit number. Its color, size and weight depend on how many rows it
 * lies from the row stored in centered, so rows nearer the middle stand out more.
 */
package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import com.evdenex.niannian.ui.theme.primary
import com.evdenex.niannian.ui.theme.text2
import com.evdenex.niannian.ui.theme.text3
import kotlin.math.abs

class WheelPickerItem(private val items: List<Any?>, private val itemHeight: Dp, private val centered: MutableState<Int>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Every item must be a non-null Number, or this cast throws.
        val value = (items[index] as Number).toInt()
        // With centered 5, index 7 gives dist 2, so the row uses text3 at 13.5sp, while index 5
        // gives dist 0 and bold primary text at 19sp; a value of 7 prints as 07.
        val dist = abs(index - wheelPickerCentered(centered))
        Box(Modifier.fillMaxWidth().height(itemHeight), contentAlignment = Alignment.Center) {
            // 标签显示该项的值
            Text(
                String.format("%02d", value),
                color = when (dist) { 0 -> primary; 1 -> text2; else -> text3 },
                fontSize = when (dist) { 0 -> 19.sp; 1 -> 15.sp; else -> 13.5.sp },
                fontWeight = if (dist == 0) FontWeight.Bold else FontWeight.Normal,
            )
        }
    }
}
