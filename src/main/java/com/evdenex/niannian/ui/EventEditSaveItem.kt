package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdenex.niannian.data.Category
import com.evdenex.niannian.data.Event
import com.evdenex.niannian.data.Repo
import com.evdenex.niannian.ui.theme.primary
import com.evdenex.niannian.ui.theme.primaryPressed
import com.evdenex.niannian.ui.theme.text3
import com.evdenex.niannian.util.Dates
import java.time.LocalDate
import java.time.LocalTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
private fun LazyItemScope.EventEditSaveItem(
    title: MutableState<String>,
    eventId: Long,
    rule: String,
    scope: CoroutineScope,
    date: MutableState<LocalDate>,
    time: MutableState<LocalTime>,
    categoryId: MutableState<Long>,
    offset: MutableState<Int>,
    repo: Repo,
    cats: List<Category>,
    onDone: () -> Unit,
    syncCal: MutableState<Boolean>,
    noteText: MutableState<String>,
    tags: MutableState<List<String>>,
) {
    // Disabled and grey (text3) while the title is blank, so whitespace-only titles are never
    // saved.
    Box(
        Modifier
            .fillMaxWidth()
            .padding(top = 6.dp)
            .height(50.dp)
            .pressable(
                RoundedCornerShape(14.dp),
                if (title.value.isBlank()) text3 else primary,
                primaryPressed,
                enabled = title.value.isNotBlank(),
            ) {
                val p = date.value
                val t = time.value
                // The Event is built synchronously at click time, so later edits to the states
                // don't change what is saved.
                val ev = Event(
                    id = eventId.takeIf { it > 0 } ?: 0,
                    title = title.value.trim(),
                    categoryId = categoryId.value,
                    eventAt = Dates.at(p, t),
                    rrule = rule,
                    alertOffsetMin = offset.value,
                )
                scope.launch {
                    // Use the screen's calendar-sync choice for this save only, then restore it
                    val orig = repo.syncCalendar
                    repo.syncCalendar = syncCal.value
                    // Falls back to an empty name when categoryId matches no loaded category.
                    val catName = cats.firstOrNull { it.id == categoryId.value }?.name ?: ""
                    repo.saveEvent(
                        ev,
                        noteText.value,
                        tags.value,
                        catName,
                    )
                    // Runs only after saveEvent returns; if it throws, the old value is not
                    // restored and onDone is not called.
                    repo.syncCalendar = orig; repo.touch(); onDone()
                }
            },
        contentAlignment = Alignment.Center
    ) {
        Text(
            if (syncCal.value) "保存并同步日历" else "保存",
            color = Color.White,
            fontSize = 15.5.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}
