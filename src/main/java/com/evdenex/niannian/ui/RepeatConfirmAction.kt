package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.time.LocalDate

@Composable
private fun RepeatSheet(
    cur: String,
    date: LocalDate,
    onPick: (String, Set<Int>, Int, Int) -> Unit,
    onDismiss: () -> Unit,
) {
    // remember has no keys, so all four states come from cur only on first composition; later
    // changes to cur are ignored.
    val k = remember { mutableStateOf(Events.kind(cur)) }
    // A weekly rule keeps its own weekdays. Otherwise, or if it has none, the default is the event
    // date's weekday (1 = Monday … 7 = Sunday).
    val wd = remember {
        mutableStateOf(
            if (Events.kind(cur) == "weekly") Events.weekdays(cur).ifEmpty { setOf(date.dayOfWeek.value) }
            else setOf(date.dayOfWeek.value)
        )
    }
    // A non-positive monthDay or yearMonth falls back to the event date, e.g. 0 on a 15 March date
    // gives 15 and 3.
    val md = remember { mutableStateOf(Events.monthDay(cur).takeIf { it > 0 } ?: date.dayOfMonth) }
    val ym = remember { mutableStateOf(Events.yearMonth(cur).takeIf { it > 0 } ?: date.monthValue) }
    AppBottomSheet(onDismiss = onDismiss) {
        LazyColumn {
            item {
                AppCard {
                    RepeatKindItem("永不重复 → 只提醒一次", k, "once")
                    RepeatKindItem("每天重复", k, "daily")
                    FlowRow(gap = 6.dp) {
                        "MTWTFSS".forEachIndexed { i, label ->
                            AppChips(
                                label.toString(),
                                active = wd.value.contains(i + 1),
                                onToggle = {
                                    wd.value = if (wd.value.contains(i + 1)) wd.value - (i + 1) else wd.value + (i + 1)
                                }
                            )
                        }
                    }
                    RepeatKindItem("每月第 ${md.value} 天", k, "monthly")
                }
            }
            item {
                Row(
                    Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    AppButton("取消", kind = ButtonKind.Soft, modifier = Modifier.weight(1f), onClick = onDismiss)
                    AppButton("确定", modifier = Modifier.weight(1f), onClick = {
                        val bs = if (k.value == "weekly") {
                            if (wd.value.isEmpty()) setOf(date.dayOfWeek.value) else wd.value
                        } else emptySet()
                        onPick(k.value, bs, md.value, ym.value)
                    })
                }
            }
            item { Spacer(Modifier.height(8.dp)) }
        }
    }
}
