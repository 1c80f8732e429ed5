package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import com.evdenex.niannian.data.Category
import com.evdenex.niannian.data.Repo
import com.evdenex.niannian.data.Tag

/** List item holding a card with one row per slot of today. */
@Composable
internal fun LazyItemScope.TodaySlotsCard(
    slots: ArrayList<Slot>,
    cats: List<Category>,
    tagMap: Map<Long, List<Tag>>,
    noteCounts: Map<Long, Int>,
    onOpenEvent: (Long) -> Unit,
    nowState: MutableLongState,
    repo: Repo,
) {
    AppCard(contentPadding = PaddingValues(horizontal = 14.dp, vertical = 2.dp)) {
        // Rows follow the order of slots, and each row looks up its category by a linear search
        // over cats, getting null when no id matches.
        slots.forEachIndexed { i, slot ->
            val cat = cats.firstOrNull { it.id == slot.event.categoryId }
            // An event with no entry in tagMap gets an empty list of tag names.
            val tagNames = (tagMap[slot.event.id] ?: emptyList()).map { it.name }
            // Events missing from noteCounts show a count of zero.
            val noteCount = noteCounts[slot.event.id] ?: 0
            // Reading nowState.longValue here makes this card recompose when the time state
            // changes. The open callback is remembered per onOpenEvent and slot, and setDone
            // passes the new value straight to repo.setSlotDone.
            SlotRow(
                slot = slot,
                cat = cat,
                tagNames = tagNames,
                noteCount = noteCount,
                now = nowState.longValue,
                // The last row gets no divider below it
                showDivider = i != slots.lastIndex,
                open = remember(onOpenEvent, slot) { { onOpenEvent(slot.event.id) } },
                setDone = { value -> repo.setSlotDone(slot, value) }
            )
        }
    }
}
