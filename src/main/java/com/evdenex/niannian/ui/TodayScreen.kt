package com.evdenex.niannian.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdenex.niannian.data.Category
import com.evdenex.niannian.data.Repo
import com.evdenex.niannian.ui.theme.line
import com.evdenex.niannian.ui.theme.primary
import com.evdenex.niannian.ui.theme.primaryPressed
import com.evdenex.niannian.ui.theme.primarySoft
import com.evdenex.niannian.ui.theme.primarySoftPressed
import com.evdenex.niannian.ui.theme.text1
import com.evdenex.niannian.ui.theme.text3
import com.evdenex.niannian.util.Dates
import java.time.LocalTime
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// 今日: 所有事件今天的每一次发生, 按时间排; 勾选完成 / 取消, 点整行进详情
@Composable
fun TodayScreen(onOpenEvent: (Long) -> Unit) {
    val ctx = LocalContext.current
    val repo = remember { Repo.get(ctx) }
    // 共享时钟: 每行倒计时读它, 半分钟走一次; 跨零点时"今天"也随之换日
    val nowState = remember { mutableLongStateOf(System.currentTimeMillis()) }
    LaunchedEffect(Unit) {
        while (true) { delay(30_000L); nowState.longValue = System.currentTimeMillis() }
    }
    val today = Dates.date(nowState.longValue)
    val dateKey = Dates.dateKey(today)

    // 异步加载, 未就绪时为 null; 任何写入 (Repo.version) 后 loadAsync 重读
    val events = loadAsync("today-events") { repo.events() }
    val cats = loadAsync("today-cats") { repo.categories() } ?: emptyList()
    val tagMap = loadAsync("today-tags", events) { events?.associate { it.id to repo.eventTags(it.id) } } ?: emptyMap()
    val noteCounts = loadAsync("today-notes", events) { events?.associate { it.id to repo.noteCount(it.id) } } ?: emptyMap()
    // 键为 "eventId|HH:mm"
    val statusMap = loadAsync("today-status", dateKey) { repo.statusMap(dateKey) } ?: emptyMap()

    // 今天 00:00 到 23:59:59 之间的每次发生, 按时刻排序; 没记过状态的算 pending
    val slots = remember(events, statusMap, today) {
        val from = Dates.at(today, LocalTime.MIN)
        val to = Dates.at(today, LocalTime.MAX)
        val out = ArrayList<Slot>()
        for (e in events ?: emptyList()) {
            for (at in Dates.occurrences(e.startAt, e.repeatRule, from, to)) {
                val timeKey = Dates.timeKey(Dates.time(at))
                out.add(Slot(e, at, dateKey, timeKey, statusMap["${e.id}|$timeKey"] ?: "pending"))
            }
        }
        out.sortBy { it.at }
        out
    }

    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 100.dp),
    ) {
        item {
            val done = slots.count { it.status == "done" }
            ScreenHeader("今天", "${Dates.fmtDateShort(today)} ${Dates.weekdayCn(today)} · 已完成 $done / ${slots.size}") {}
        }
        if (slots.isEmpty()) {
            // 事件还没读到时不显示空状态
            if (events != null) item {
                AppCard(contentPadding = PaddingValues(30.dp)) {
                    Text(
                        "今天没有安排", fontSize = 13.sp, color = text3,
                        modifier = Modifier.align(Alignment.CenterHorizontally)
                    )
                }
            }
        } else {
            item { TodaySlotsCard(slots, cats, tagMap, noteCounts, onOpenEvent, nowState, repo) }
        }
    }
}

/** 今日卡片里的一行: 时刻、分类图标、标题、标签与备注数、状态; 右侧圆钮切换完成 / 未完成。 */
@Composable
internal fun SlotRow(
    slot: Slot,
    cat: Category?,
    tagNames: List<String>,
    noteCount: Int,
    now: Long,
    showDivider: Boolean,
    open: () -> Unit,
    setDone: suspend (Boolean) -> Unit,
) {
    val scope = rememberCoroutineScope()
    val done = slot.status == "done"
    // 图标与颜色取分类, 缺省 event / 灰
    val argb = cat?.color ?: 0xFF64748B.toInt()
    Row(
        Modifier.fillMaxWidth().clickable { open() }.padding(vertical = 11.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(Modifier.width(46.dp)) {
            Text(Dates.fmtTime(slot.at), fontSize = 15.sp, fontWeight = FontWeight.SemiBold, color = if (done) text3 else text1)
            Text(Dates.partOfDay(Dates.time(slot.at)), fontSize = 11.sp, color = text3)
        }
        CatIcon(iconName = cat?.icon ?: "event", bg = argb)
        Spacer(Modifier.width(11.dp))
        Column(Modifier.weight(1f)) {
            Text(
                slot.event.title, maxLines = 1, fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
                color = if (done) text3 else text1,
                textDecoration = if (done) TextDecoration.LineThrough else null
            )
            Spacer(Modifier.height(4.dp))
            Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                // 未完成时显示倒计时, 时刻已过则为"已到时间"
                if (done) MiniChip("已完成", primary) else MiniChip(Dates.countdown(slot.at, now), text3)
                tagNames.take(2).forEach { t -> MiniChip("#$t", Color(argb)) }
                if (noteCount > 0) MiniChip("备注 $noteCount", text3)
            }
        }
        Spacer(Modifier.width(8.dp))
        Box(
            Modifier.size(30.dp)
                .pressable(
                    RoundedCornerShape(50),
                    if (done) primary else primarySoft,
                    if (done) primaryPressed else primarySoftPressed
                ) { scope.launch { setDone(!done) } },
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                iconOf("done"), contentDescription = if (done) "标为未完成" else "标为完成",
                tint = if (done) Color.White else primary, modifier = Modifier.size(18.dp)
            )
        }
    }
    if (showDivider) Box(Modifier.fillMaxWidth().height(1.dp).background(line))
}
