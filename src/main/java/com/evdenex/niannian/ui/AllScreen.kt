/*
 * Lists every event as a card and narrows the list by a category chip and by a text query that
 * matches either the title or any note found by the repo's note search. Each loadAsync call yields
 * null until its work finishes, so every result falls back to an empty collection and the screen
 * first draws as if nothing exists. The per-event metadata and the note-search hits come from the
 * repo; the filtered list is rebuilt through remember when events, query, category or hits change.
 * The list is then ordered by nextOf. One `now` value is shared by the sorting and by every
 * EventCard, so the order and the "next" text shown on each card agree.
 */
package com.evdenex.niannian.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdenex.niannian.data.Category
import com.evdenex.niannian.data.Event
import com.evdenex.niannian.data.Repo
import com.evdenex.niannian.ui.theme.cardBg
import com.evdenex.niannian.ui.theme.cardBg2
import com.evdenex.niannian.ui.theme.line
import com.evdenex.niannian.ui.theme.primary
import com.evdenex.niannian.ui.theme.text1
import com.evdenex.niannian.ui.theme.text2
import com.evdenex.niannian.ui.theme.text3
import com.evdenex.niannian.util.Dates

// 搜索框 + 分类筛选 chip + 全部事件列表(点整条进详情)
@Composable
fun AllScreen(
    onOpenEvent: (Long) -> Unit,
    onAdd: () -> Unit
) {
    val ctx = LocalContext.current
    // remember keeps the repo from Repo.get across recompositions, so it is fetched once for this
    // screen instance.
    val repo = remember { Repo.get(ctx) }
    var query by remember { mutableStateOf("") }
    // A negative value means no category filter; the filter tests `filterCat < 0`, so the 全部 chip
    // resets it to -1.
    var filterCat by remember { mutableStateOf(-1L) }

    // 异步加载, 未就绪时为 null
    val events = loadAsync("all-events") { repo.events() } ?: emptyList()
    val cats = loadAsync("all-cats") { repo.categories() } ?: emptyList()

    // 每事件: 备注数 / 标签 / 首条备注预览, 一次拿齐, 卡片只读
    val meta = loadAsync("all-meta", events.size) {
        // The Triple is (note count, tag names, first note content or ""); the list items read it
        // as first, second and third in that order.
        events.associate { e ->
            e.id to Triple(
                repo.noteCount(e.id),
                repo.eventTags(e.id).map { t -> t.name },
                repo.notes(e.id).firstOrNull()?.content ?: ""
            )
        }
    } ?: emptyMap()

    // 备注全文搜索命中的事件 id, 输入变才重跑
    val searchHits = loadAsync("all-search", query) {
        // A blank query returns an empty set without calling searchNotes, and a blank query also
        // lets every event through the filter below.
        if (query.isBlank()) emptySet<Long>()
        else repo.searchNotes(query).toSet()
    } ?: emptySet<Long>()

    // Read once per recomposition and passed to both the sort and every card, so all
    // next-occurrence values are computed against the same instant.
    val now = System.currentTimeMillis()

    // 按分类与关键词过滤, 按下次发生时间排序
    val filtered = remember(events, query, filterCat, searchHits) {
        // Example: with filterCat = 3 and query "生日", an event is kept only if its categoryId is 3
        // and either its title contains 生日 (case ignored) or its id is in searchHits. When
        // sorting, events with no upcoming occurrence map to Long.MAX_VALUE and sink to the end,
        // and ties are ordered by title.
        events.filter { e ->
            (filterCat < 0 || e.categoryId == filterCat) &&
                (query.isBlank() || e.title.contains(query, ignoreCase = true) || searchHits.contains(e.id))
        }.sortedWith(
            compareBy(
                { nextOf(it, now) ?: Long.MAX_VALUE },
                { it.title }
            )
        )
    }

    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(
            start = 16.dp, end = 16.dp, bottom = 100.dp, top = 0.dp
        )
    ) {
        // The header shows kept over total, e.g. "3 / 10" when three of ten events pass the
        // filter.
        item {
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 16.dp, bottom = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    "全部事件", fontSize = 20.sp, fontWeight = FontWeight.SemiBold,
                    color = text1, modifier = Modifier.weight(1f)
                )
                Text("${filtered.size} / ${events.size}", fontSize = 12.sp, color = text3)
            }
        }

        item {
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                singleLine = true,
                placeholder = allScreenSearchPlaceholder, leadingIcon = allScreenSearchIcon,
                modifier = Modifier.fillMaxWidth()
            )
        }

        item {
            // horizontalScroll lets a long category list scroll sideways instead of wrapping; the
            // 全部 chip always comes first.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState())
                    .padding(vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                CategoryFilterChip("全部", filterCat < 0, primary) { filterCat = -1L }
                cats.forEach { c ->
                    CategoryFilterChip(c.name, filterCat == c.id, Color(c.color)) { filterCat = c.id }
                }
            }
        }

        // The empty message is also what appears while events are still loading, because the null
        // result becomes an empty list.
        if (filtered.isEmpty()) {
            item {
                Box(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 48.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        if (query.isBlank()) "还没有事件" else "没有找到“$query”",
                        fontSize = 13.sp, color = text3
                    )
                }
            }
        } else {
            // meta may not yet hold e.id, so a card falls back to no tags, zero notes and no
            // preview until the metadata load finishes.
            items(filtered.size) { i ->
                val e = filtered[i]
                val m = meta[e.id]
                Box(Modifier.padding(bottom = 10.dp)) {
                    EventCard(
                        e, cats.firstOrNull { it.id == e.categoryId },
                        m?.second ?: emptyList(), m?.first ?: 0, m?.third ?: "", now
                    ) { onOpenEvent(e.id) }
                }
            }
        }
    }
}

// ---------------- 日程列表小部件 ----------------

private fun nextOf(e: Event, now: Long): Long? {
    // The 400L literal forces Long arithmetic: 400 × 24 × 3600 × 1000 = 34,560,000,000 ms, which
    // would overflow Int.
    val horizon = now + 400L * 24 * 3600 * 1000          // 400 天
    // Takes the first occurrence that Dates.occurrences returns for the window from now to the
    // horizon, or null if there is none.
    val occ = Dates.occurrences(e.startAt, e.repeatRule, now, horizon).firstOrNull()
    if (occ != null) return occ
    // Fallback for an occurrence the window missed. A non-repeating event 500 days ahead still
    // returns its startAt. A past one-off event, or a repeating event with nothing in the window,
    // returns null.
    return if (e.repeatRule == "none" && e.startAt > now) e.startAt else null
}

@Composable
private fun CategoryFilterChip(label: String, selected: Boolean, color: Color, onClick: () -> Unit) {
    // A 50 percent corner radius gives the chip a pill shape at any width.
    val shape = RoundedCornerShape(50)
    val bg = if (selected) color else cardBg
    // The selected border is the chip's own color at 78% alpha; an unselected chip uses the theme
    // line color.
    val borderColor = if (selected) color.copy(alpha = 0.78f) else line
    Box(
        modifier = Modifier.pressable(
            shape, bg, borderColor, onClick = onClick
        ).padding(horizontal = 14.dp, vertical = 8.dp),
    ) {
        Text(
            text = label, fontSize = 12.5.sp,
            color = if (selected) Color.White else text2,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal
        )
    }
}

@Composable
internal fun EventCard(
    e: Event, category: Category?, tags: List<String>,
    noteCount: Int, preview: String, now: Long,
    onOpen: () -> Unit
) {
    // 整条卡片点击进详情
    AppCard(
        modifier = Modifier.clickable { onOpen() },
        contentPadding = PaddingValues(15.dp)
    ) {
        // The category supplies the icon and its background; without a category, the "event" icon
        // and a fixed fallback color are used.
        Row(verticalAlignment = Alignment.Top) {
            // 图标与颜色取分类, 缺省 event
            CatIcon(
                iconName = category?.icon ?: "event",
                bg = category?.color ?: 0xFF64748B.toInt()
            )
            Spacer(Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = e.title, maxLines = 1,
                    fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
                    color = text1
                )
                Spacer(Modifier.height(4.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        iconOf("alarm"),
                        contentDescription = null,
                        tint = text3, modifier = Modifier.size(13.dp)
                    )
                    Spacer(Modifier.width(4.dp))
                    // Recomputed here with the caller's `now`, so the text matches the position
                    // the card has in the sorted list.
                    val next = nextOf(e, now)
                    val core = Dates.repeatLabel(e.repeatRule)
                    // The next-occurrence suffix is appended only when nextOf found a time;
                    // otherwise only the repeat label shows.
                    val nextSuffix = if (next != null) " \u00b7 \u4e0b\u6b21 ${Dates.fmtDate(next)} ${Dates.fmtTime(next)}" else ""
                    Text(
                        "$core$nextSuffix",
                        fontSize = 12.sp, color = text2, maxLines = 1
                    )
                }
            }
            // 分类小胶囊（仅展示）
            if (category != null) {
                MiniChip(category.name, Color(category.color))
            }
        }

        // The first-note preview box appears only for a non-blank preview and is clipped to two
        // lines.
        if (preview.isNotBlank()) {
            Spacer(Modifier.height(10.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(cardBg2, RoundedCornerShape(10.dp))
                    .padding(9.dp)
            ) {
                Text(
                    preview, fontSize = 12.sp,
                    color = text2, maxLines = 2
                )
            }
        }

        // 标签 + 备注 + 同步标记
        if (tags.isNotEmpty() || noteCount > 0) {
            Spacer(Modifier.height(9.dp))
            Box(Modifier.fillMaxWidth().height(1.dp).background(line))
            Spacer(Modifier.height(9.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                modifier = Modifier.fillMaxWidth()
            ) {
                // At most two tags are shown, tinted with the category color or the same fallback
                // color as the icon.
                tags.take(2).forEach { t ->
                    MiniChip("#$t", Color(category?.color ?: 0xFF64748B.toInt()))
                }
                if (noteCount > 0) {
                    MiniChip("\u5907\u6ce8 $noteCount", text3)
                }
                // Any calendarId above zero is treated as synced to a calendar.
                if (e.calendarId > 0) {
                    MiniChip("\u5df2\u540c\u6b65\u65e5\u5386", primary)
                }
            }
        }
    }
}
