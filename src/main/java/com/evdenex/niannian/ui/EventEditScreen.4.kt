package com.evdenex.niannian.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdenex.niannian.ui.theme.bg
import com.evdenex.niannian.ui.theme.line
import com.evdenex.niannian.ui.theme.primary
import com.evdenex.niannian.ui.theme.primaryPressed
import com.evdenex.niannian.ui.theme.text1
import com.evdenex.niannian.ui.theme.text2
import com.evdenex.niannian.ui.theme.text3
import java.time.LocalDate

// 重复设置弹窗：选择重复类型，以及对应的星期、每月日期或每年月份
@Composable
private fun RepeatSheet(
    kind: String,
    weekdays: Set<Int>,
    monthDay: Int,
    yearMonth: Int,
    date: LocalDate,
    onDismiss: () -> Unit,
    onPick: (String, Set<Int>, Int, Int) -> Unit
) {
    // These are local copies, so edits stay inside the dialog until 完成 passes them to onPick, and
    // 取消 or dismissing drops them. remember has no keys, so new arguments from the caller while
    // the dialog is open do not reset them.
    var k by remember { mutableStateOf(kind) }
    var wd by remember { mutableStateOf(weekdays) }
    var md by remember { mutableStateOf(monthDay) }
    var ym by remember { mutableStateOf(yearMonth) }
    val weekNames = listOf("一", "二", "三", "四", "五", "六", "日")
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { onPick(k, wd, md, ym) }) { Text("完成", color = primary, fontWeight = FontWeight.Bold) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消", color = text3) } },
        title = { Text("重复设置", fontWeight = FontWeight.ExtraBold) },
        text = {
            Column {
                // Changing the kind does not clear the other picks: onPick always receives all
                // four values, including weekdays, month day and month that do not belong to the
                // chosen kind.
                listOf("none" to "仅一次", "daily" to "每天", "weekly" to "每周", "monthly" to "每月", "yearly" to "每年").forEach { (key, label) ->
                    val active = k == key
                    Row(
                        Modifier.fillMaxWidth().pressable(shape = RoundedCornerShape(10.dp), bg = if (active) primary.copy(alpha = 0.12f) else Color.Transparent, pressed = primary.copy(alpha = 0.22f)) { k = key }
                            .padding(horizontal = 12.dp, vertical = 11.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(label, Modifier.weight(1f), color = if (active) primary else text1, fontSize = 14.sp, fontWeight = if (active) FontWeight.SemiBold else FontWeight.Normal)
                        if (active) Icon(iconOf("done"), null, Modifier.size(18.dp), tint = primary)
                    }
                }
                if (k == "weekly") {
                    Spacer(Modifier.height(10.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                        // Day numbers run 1 to 7, with 1 shown as 一 and 7 as 日, so weekNames is
                        // indexed with d - 1.
                        for (d in 1..7) {
                            val on = d in wd
                            Box(
                                Modifier.size(36.dp).pressable(shape = RoundedCornerShape(50), bg = if (on) primary else bg, pressed = if (on) primaryPressed else line) { wd = if (on) wd - d else wd + d },
                                contentAlignment = Alignment.Center
                            ) { Text(weekNames[d - 1], color = if (on) Color.White else text2, fontSize = 12.5.sp) }
                        }
                    }
                }
                if (k == "monthly") {
                    Spacer(Modifier.height(10.dp))
                    Row(
                        Modifier.horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top
                    ) {
                        // All 31 days are offered whatever the month, so the row scrolls sideways
                        // instead of wrapping.
                        for (d in 1..31) {
                            val on = d == md
                            NumChip(d, on) { md = d }
                        }
                    }
                }
                if (k == "yearly") {
                    Spacer(Modifier.height(10.dp))
                    Row(
                        Modifier.horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top
                    ) {
                        for (m in 1..12) {
                            val on = m == ym
                            NumChip(m, on) { ym = m }
                        }
                    }
                    Spacer(Modifier.height(6.dp))
                    // The yearly day is not picked here; it always comes from the day of month of
                    // date. With ym = 3 and a date on the 15th, this reads 每年 3 月 15 日提醒.
                    Text("每年 $ym 月 ${date.dayOfMonth} 日提醒", color = text3, fontSize = 12.sp)
                }
            }
        }
    )
}
