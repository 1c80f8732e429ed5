package com.evdenex.niannian.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdenex.niannian.ui.theme.bg
import com.evdenex.niannian.ui.theme.line
import com.evdenex.niannian.ui.theme.primary
import com.evdenex.niannian.ui.theme.text2
import com.evdenex.niannian.ui.theme.text3
import java.time.LocalTime

/** 自定义滚轮时间选择弹窗 */
@Composable
private fun TimePickerSheet(time: LocalTime, onDismiss: () -> Unit, onPick: (LocalTime) -> Unit) {
    // 弹窗内部滚轮用的选中值；确认时再统一回传 LocalTime。
    var h by remember { mutableStateOf(time.hour) }
    // remember has no key on time, so a new time passed in while the sheet stays open does not
    // reset h or m.
    var m by remember { mutableStateOf(time.minute) }
    // Read on every recomposition, so the "现在" chip follows the clock while the sheet is open.
    val now = LocalTime.now()

    // Tapping outside and "取消" both call onDismiss, so h and m are dropped; only "完成" reports
    // them.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = { onPick(LocalTime.of(h, m)) }) { Text("完成") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
        title = { Text("选择时间") },
        text = {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                // 预览当前选中的时间；下方“时”“分”标签对齐两个滚轮，中间留出冒号的宽度。
                Text(
                    "%02d:%02d".format(h, m),
                    color = primary, fontSize = 30.sp, fontWeight = FontWeight.Bold,
                )
                Spacer(Modifier.height(8.dp))
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text("时", modifier = Modifier.weight(1f), color = text3, fontSize = 11.5.sp, textAlign = TextAlign.Center)
                    Spacer(Modifier.width(38.dp))
                    Text("分", modifier = Modifier.weight(1f), color = text3, fontSize = 11.5.sp, textAlign = TextAlign.Center)
                }
                Spacer(Modifier.height(4.dp))
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center,
                ) {
                    // 高亮的当前选中带
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(42.dp)
                            .background(primary.copy(alpha = 0.10f), RoundedCornerShape(14.dp)),
                    )
                    // The wheels are drawn after the band, so they sit on top of it.
                    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        // Confirming calls LocalTime.of, which throws for an hour outside 0–23 or
                        // a minute outside 0–59, so h and m must stay in those ranges.
                        WheelPicker(24, h, Modifier.weight(1f), onChange = { h = it })
                        // This 38.dp gap must match the spacer above so the "时" and "分" labels
                        // stay centred over their wheels.
                        Box(modifier = Modifier.width(38.dp), contentAlignment = Alignment.Center) {
                            Text(":", color = text3, fontSize = 20.sp)
                        }
                        WheelPicker(60, m, Modifier.weight(1f), onChange = { m = it })
                    }
                }
                Spacer(Modifier.height(10.dp))
                // 常用时刻速选，单行横向滚动。
                Row(
                    modifier = Modifier.horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(7.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Picking "现在" keeps only hour and minute; confirming builds LocalTime.of(h,
                    // m), so seconds become zero.
                    listOf("现在" to now, "08:00" to LocalTime.of(8, 0), "12:00" to LocalTime.of(12, 0), "18:00" to LocalTime.of(18, 0), "21:00" to LocalTime.of(21, 0)).forEach { (label, t) ->
                        val on = h == t.hour && m == t.minute
                        Box(
                            modifier = Modifier
                                .pressable(
                                    RoundedCornerShape(9.dp),
                                    if (on) primary.copy(alpha = 0.14f) else bg,
                                    if (on) primary.copy(alpha = 0.26f) else line,
                                ) { h = t.hour; m = t.minute }
                                .padding(horizontal = 11.dp, vertical = 7.dp),
                        ) {
                            Text(
                                label,
                                color = if (on) primary else text2,
                                fontSize = 12.sp,
                                fontWeight = if (on) FontWeight.SemiBold else FontWeight.Normal,
                            )
                        }
                    }
                }
            }
        },
    )
}
