package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evdenex.niannian.ui.theme.primary
import com.evdenex.niannian.ui.theme.text1
import com.evdenex.niannian.ui.theme.text3
import com.evdenex.niannian.util.Dates

import java.time.LocalDate
import java.time.LocalTime

/**
 * Edit-form rows for an event's date, repeat, validity period, time, reminder offset and calendar
 * sync. Each row reads its state and opens its picker through a show-flag.
 */
internal class EventEditAppCardContent(
    private val rule: String,
    private val untilText: String,
    private val dateState: MutableState<LocalDate>,
    private val showDateState: MutableState<Boolean>,
    private val showRepeatState: MutableState<Boolean>,
    private val repeatKindState: MutableState<String>,
    private val showUntilState: MutableState<Boolean>,
    private val timeState: MutableState<LocalTime>,
    private val showTimeState: MutableState<Boolean>,
    private val offsetState: MutableState<Int>,
    private val showOffsetState: MutableState<Boolean>,
    private val syncCalState: MutableState<Boolean>,
) {
    /**
     * Runs as an extension on ColumnScope, so rows stack vertically inside the caller's column.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // Label looks like "3月5日" followed by the weekday text from Dates.weekdayCn.
        val d = dateState.value
        // remember keeps one action instance across recompositions, so FormRow gets a stable
        // callback.
        FormRow("calendar", "日期", "${d.monthValue}月${d.dayOfMonth}日 ${Dates.weekdayCn(d)}", remember { ShowDateAction(showDateState) })
        Divider()
        FormRow("repeat", "重复", Dates.repeatLabel(rule), remember { ShowRepeatAction(showRepeatState) })
        // The validity row and its divider appear only for repeating events. Keeping the Divider
        // inside the branch avoids two dividers in a row.
        if (repeatKindState.value != "none") {
            Divider()
            FormRow("hourglass", "有效期", untilText, remember { ShowUntilAction(showUntilState) })
        }
        Divider()
        FormRow("time", "时间", Dates.fmtTime(timeState.value), remember { ShowTimeAction(showTimeState) })
        Divider()
        // Uses the OFFSETS label whose minutes match. Any value without an entry falls back to "提前
        // N 分钟".
        FormRow(
            "bell", "提前提醒",
            OFFSETS.firstOrNull { it.first == offsetState.value }?.second ?: "提前 ${offsetState.value} 分钟",
            remember { ShowOffsetAction(showOffsetState) },
        )
        Divider()
        Row(Modifier.fillMaxWidth().padding(vertical = 13.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(iconOf("calendar"), contentDescription = null, modifier = Modifier.size(19.dp), tint = text3)
            Spacer(Modifier.width(9.dp))
            // weight(1f) takes the spare width and pushes the Switch to the row's end.
            Text("同步到系统日历", color = text1, fontSize = 14.sp, modifier = Modifier.weight(1f))
            Switch(checked = syncCalState.value, onCheckedChange = remember { SyncCalToggle(syncCalState) }, colors = SwitchDefaults.colors(checkedTrackColor = primary))
        }
    }
}
