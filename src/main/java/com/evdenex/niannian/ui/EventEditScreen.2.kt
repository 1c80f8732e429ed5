package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdenex.niannian.ui.theme.primary
import com.evdenex.niannian.ui.theme.primaryPressed
import com.evdenex.niannian.ui.theme.text1
import com.evdenex.niannian.ui.theme.text2
import com.evdenex.niannian.ui.theme.text3
import com.evdenex.niannian.util.Dates
import java.time.LocalDate
import java.time.YearMonth

/**
 * 日期选择弹窗：按月翻页的日历，点选某天后由 onPick 返回。
 */
@Composable
private fun DatePickerSheet(date: LocalDate, onDismiss: () -> Unit, onPick: (LocalDate) -> Unit) {
    val today = Dates.today()
    // remember has no key, so both states are seeded from date only once. A new date passed while
    // the dialog is shown does not reset them.
    val viewMonth = remember { mutableStateOf(YearMonth.from(date)) }
    val picked = remember { mutableStateOf(date) }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = { onPick(picked.value) }) { Text("选好了") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
        title = { Text("选择日期") },
        text = {
            Column {
                // 月份标题 + 翻页
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        Modifier.size(34.dp).pressableTint(RoundedCornerShape(50), primary) { viewMonth.value = viewMonth.value.minusMonths(1) },
                        contentAlignment = Alignment.Center,
                    ) { Text("‹", color = text2, fontSize = 22.sp) }
                    Text(
                        "${viewMonth.value.year}年${viewMonth.value.monthValue}月",
                        modifier = Modifier.weight(1f),
                        textAlign = TextAlign.Center,
                        color = text1,
                        fontWeight = FontWeight.SemiBold,
                        fontSize = 15.sp,
                    )
                    Box(
                        Modifier.size(34.dp).pressableTint(RoundedCornerShape(50), primary) { viewMonth.value = viewMonth.value.plusMonths(1) },
                        contentAlignment = Alignment.Center,
                    ) { Text("›", color = text2, fontSize = 22.sp) }
                }
                Spacer(Modifier.height(10.dp))
                Row(Modifier.fillMaxWidth()) {
                    listOf("日", "一", "二", "三", "四", "五", "六").forEach {
                        Text(it, Modifier.weight(1f), textAlign = TextAlign.Center, color = text3, fontSize = 11.5.sp)
                    }
                }
                Spacer(Modifier.height(2.dp))
                // 日历格子（周日起始）
                val firstDow = viewMonth.value.atDay(1).dayOfWeek.value % 7 // 周日=0
                val daysInMonth = viewMonth.value.lengthOfMonth()
                val totalCells = firstDow + daysInMonth
                // Ceiling division to whole weeks. 31 days starting on Saturday gives 6 + 31 = 37
                // cells, so 6 rows. 28 days starting on Sunday gives exactly 4.
                val rows = (totalCells + 6) / 7
                Column {
                    for (r in 0 until rows) {
                        Row(Modifier.fillMaxWidth()) {
                            for (c in 0 until 7) {
                                // Maps the grid slot to a day number. Values at or below 0, or
                                // past daysInMonth, are the padding before day 1 and after the
                                // last day.
                                val cell = r * 7 + c - firstDow + 1
                                if (cell in 1..daysInMonth) {
                                    val day = viewMonth.value.atDay(cell)
                                    // The picked day may lie in another month. It is highlighted
                                    // only while its own month is being viewed.
                                    val isPicked = day == picked.value
                                    val isToday = day == today
                                    Box(
                                        Modifier.weight(1f).height(42.dp),
                                        contentAlignment = Alignment.Center,
                                    ) {
                                        val circleBg = when {
                                            isPicked -> primary
                                            else -> Color.Transparent
                                        }
                                        val circlePressed = when {
                                            isPicked -> primaryPressed
                                            else -> primary.copy(alpha = 0.14f)
                                        }
                                        Box(
                                            Modifier.size(34.dp)
                                                .pressable(RoundedCornerShape(50), circleBg, circlePressed) { picked.value = day },
                                            contentAlignment = Alignment.Center,
                                        ) {
                                            Text(
                                                "$cell",
                                                color = when {
                                                    // Picked styling wins over today styling when both
                                                    // apply.
                                                    isPicked -> Color.White
                                                    isToday -> primary
                                                    else -> text1
                                                },
                                                fontSize = 13.5.sp,
                                                fontWeight = if (isPicked || isToday) FontWeight.SemiBold else FontWeight.Normal,
                                            )
                                        }
                                    }
                                } else {
                                    // Padding cells keep the same weight and height so the day
                                    // columns stay under their weekday labels.
                                    Spacer(Modifier.weight(1f).height(42.dp))
                                }
                            }
                        }
                    }
                }
                Spacer(Modifier.height(8.dp))
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        Modifier
                            .pressable(
                                RoundedCornerShape(9.dp),
                                primary.copy(alpha = 0.12f),
                                primary.copy(alpha = 0.24f),
                            ) { viewMonth.value = YearMonth.from(today); picked.value = today }
                            .padding(horizontal = 12.dp, vertical = 7.dp),
                    ) { Text("回到今天", color = primary, fontSize = 12.5.sp, fontWeight = FontWeight.SemiBold) }
                    Spacer(Modifier.weight(1f))
                    // Shows "今天" for today, otherwise the month, day and weekday of the pick.
                    Text(
                        if (picked.value == today) "今天" else "${picked.value.monthValue}月${picked.value.dayOfMonth}日 ${Dates.weekdayCn(picked.value)}",
                        color = text2,
                        fontSize = 12.5.sp,
                    )
                }
            }
        },
    )
}
