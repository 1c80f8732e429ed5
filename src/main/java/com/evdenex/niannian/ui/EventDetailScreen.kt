/*
 * Renders the detail screen for one event. The screen has a scrolling list with a top action row,
 * a header card and the notes, plus a bottom bar for writing a note with tags, and dialogs for
 * deleting the event and picking tags. EventDetailScreen loads the event, categories, notes, tag
 * names and the status of a nearby occurrence through loadAsync, draws nothing until the event
 * arrives, and hands the data to item composables. User actions write through Repo in coroutines
 * from the screen's scope. The draft text and pending tags live in remembered state that the input
 * bar and the tag dialog share.
 */
package com.evdenex.niannian.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdenex.niannian.data.Category
import com.evdenex.niannian.data.Event
import com.evdenex.niannian.data.Note
import com.evdenex.niannian.data.Repo
import com.evdenex.niannian.ui.theme.*
import com.evdenex.niannian.util.Dates
import java.time.Instant
import java.time.ZoneId
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Six ARGB values indexed by tagColor; the list size is the modulus, so adding or removing an
 * entry reassigns colors for tag names already in use.
 */
private val TAG_COLORS = listOf(
    0xFF4C8DFF.toInt(),
    0xFFF59E0B.toInt(),
    0xFF8B5CF6.toInt(),
    0xFFEF5B5B.toInt(),
    0xFF14B8A6.toInt(),
    0xFFF0629B.toInt(),
)

// Picks a stable color for a tag from its name
private fun tagColor(name: String): Color =
    Color(TAG_COLORS[abs(name.hashCode()) % TAG_COLORS.size])

/**
 * Shows one event. onBack is called by the 返回 label and after a confirmed delete; onEdit is called
 * only by the 编辑 label.
 */
@Composable
fun EventDetailScreen(eventId: Long, onBack: () -> Unit, onEdit: () -> Unit) {
    val context = LocalContext.current
    // Remembering the repo means Repo.get runs when the screen enters composition, not on every
    // recomposition.
    val repo = remember { Repo.get(context) }
    val scope = rememberCoroutineScope()
    // noteText and newTags form the draft note: the tag dialog adds to newTags, the chips remove
    // from it, and a completed send clears both.
    var noteText by remember { mutableStateOf("") }
    var newTags by remember { mutableStateOf(emptyList<String>()) }
    var tagInput by remember { mutableStateOf("") }
    var showDelete by remember { mutableStateOf(false) }
    var showTagHelp by remember { mutableStateOf(false) }
    val loadedEvent = loadAsync("detail-event", eventId) { repo.event(eventId) }
    // Categories, notes and tag names fall back to empty lists while their loads give null, so the
    // screen can draw before they arrive; the event itself has no fallback.
    val cats = loadAsync("detail-cats") { repo.categories() } ?: emptyList()
    val notes = loadAsync("detail-notes", eventId) { repo.notes(eventId) } ?: emptyList()
    val allTags = loadAsync("detail-tags") { repo.tags().map { it.name } } ?: emptyList()
    val today = Dates.dateKey(Dates.today())
    // Finds the stored status of an occurrence of this event lying within two hours either side of
    // now, or gives null when the event is gone or no occurrence falls in that window.
    val todayStatus = loadAsync("detail-status", eventId) {
        val latestEvent = repo.event(eventId) ?: return@loadAsync null
        val now = System.currentTimeMillis()
        // Look for an occurrence within two hours of now
        val occurrence = Dates.occurrences(latestEvent.startAt, latestEvent.repeatRule, now - 2 * 3600_000L, now + 2 * 3600_000L).firstOrNull()
            ?: return@loadAsync null
        repo.event(eventId) ?: return@loadAsync null
        // Statuses are read per day: the map for the occurrence's date key is fetched and indexed
        // by the event id joined to the occurrence's time key with '|'. For event 42 the key is
        // "42|" followed by that time's key.
        repo.statusMap(Dates.dateKey(Dates.date(occurrence)))["$eventId|${Dates.timeKey(Dates.time(occurrence))}"]
    }
    // While the event is null, the function returns before emitting anything, so no list, bar or
    // dialog appears. cat stays null when no category matches, and the header then shows 未分类.
    val event = loadedEvent ?: return
    val cat = cats.firstOrNull { it.id == event.categoryId }

    // The outer Box stacks the list and the input bar, so the bar overlays the list's bottom
    // padding instead of taking layout space.
    Box(Modifier.fillMaxSize()) {
    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 120.dp),
    ) {
        item {
            Row(
                Modifier.fillMaxWidth().padding(vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    "返回", color = primary, fontSize = 14.sp,
                    modifier = Modifier.pressableTint(RoundedCornerShape(8.dp), primary) { onBack() }.padding(horizontal = 10.dp, vertical = 5.dp)
                )
                Spacer(Modifier.weight(1f))
                // 删除 only raises showDelete; the deletion itself waits for the dialog's confirm
                // button.
                Text(
                    "删除", color = red, fontSize = 14.sp,
                    modifier = Modifier.pressableTint(RoundedCornerShape(8.dp), red) { showDelete = true }.padding(horizontal = 10.dp, vertical = 5.dp)
                )
                Text(
                    "编辑", color = primary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.pressableTint(RoundedCornerShape(8.dp), primary) { onEdit() }.padding(horizontal = 10.dp, vertical = 5.dp)
                )
            }
        }

        // The header, notes header and notes card are separate list items; scope and repo are
        // passed so those items write through the same Repo and coroutine scope as this screen.
        item { EventHeaderCardItem(cat, event, notes, todayStatus, scope, repo) }

        item { NotesHeaderItem(notes) }

        item { NotesCardItem(notes, scope, repo, event) }
    }

    // The input bar sits at the bottom, over the 120.dp the list leaves free for it.
    Box(
        Modifier
            .align(Alignment.BottomCenter)
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 6.dp)
    ) {
        AppCard(contentPadding = PaddingValues(11.dp)) {
            // Pending tag chips appear only once a tag is chosen; tapping a chip removes that tag
            // from newTags.
            if (newTags.isNotEmpty()) {
                Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    newTags.forEach { tag ->
                        Box(Modifier.pressable(RoundedCornerShape(8.dp), primary.copy(alpha = 0.14f), pressed = primary.copy(alpha = 0.3f)) { newTags = newTags - tag }.padding(horizontal = 8.dp, vertical = 4.dp)) {
                            Text("$tag ×", color = primary, fontSize = 11.sp)
                        }
                    }
                }
                Spacer(Modifier.height(8.dp))
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The tag icon opens the tag dialog; tags are never typed into the note field
                // itself.
                Box(Modifier.size(32.dp).pressableTint(RoundedCornerShape(50), primary) { showTagHelp = true }, contentAlignment = Alignment.Center) {
                    Icon(iconOf("tag"), null, tint = text3, modifier = Modifier.size(19.dp))
                }
                Spacer(Modifier.width(5.dp))
                TextField(
                    noteText,
                    { noteText = it },
                    Modifier.weight(1f),
                    placeholder = NoteInputPlaceholder,
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = Color.Transparent,
                        unfocusedContainerColor = Color.Transparent,
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                    ),
                    textStyle = TextStyle(color = text1, fontSize = 13.5.sp),
                )
                Spacer(Modifier.width(8.dp))
                Box(
                    Modifier
                        .pressable(
                            RoundedCornerShape(11.dp),
                            primary,
                            pressed = primaryPressed,
                            enabled = noteText.isNotBlank(),
                        ) {
                            // The trimmed text and tag list are read before the coroutine starts,
                            // so the note gets what was shown at the tap. The draft is cleared
                            // only after addNote returns, so if it throws, the text and tags stay.
                            // Blank text keeps the button disabled.
                            val content = noteText.trim()
                            val tags = newTags
                            scope.launch {
                                repo.addNote(event.id, content, tags)
                                noteText = ""
                                newTags = emptyList()
                            }
                        }
                        .padding(horizontal = 14.dp, vertical = 9.dp),
                ) {
                    Text("发送", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                }
            }
        }
    }
    }
    // Confirm hides the dialog, then deletes in a coroutine and calls onBack only after
    // deleteEvent returns, so navigation never precedes the deletion.
    if (showDelete) {
        AlertDialog(
            onDismissRequest = { showDelete = false },
            confirmButton = { TextButton({ showDelete = false; scope.launch { repo.deleteEvent(event.id); onBack() } }, content = DeleteEventConfirmLabel) },
            dismissButton = { TextButton({ showDelete = false }, content = DeleteEventCancelLabel) },
            title = DeleteEventDialogTitle, text = DeleteEventDialogText
        )
    }
    if (showTagHelp) {
        AlertDialog(
            onDismissRequest = { showTagHelp = false },
            confirmButton = { TextButton({ showTagHelp = false }, content = NoteTagDialogCloseLabel) },
            title = NoteTagDialogTitle,
            text = {
                Column {
                    Text("标签用来细分备注内容，一条备注可以挂多个。", color = text2, fontSize = 13.sp)
                    Spacer(Modifier.height(12.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        TextField(
                            tagInput,
                            { tagInput = it },
                            Modifier.weight(1f),
                            placeholder = NoteTagInputPlaceholder,
                            colors = TextFieldDefaults.colors(
                                focusedContainerColor = cardBg2,
                                unfocusedContainerColor = cardBg2,
                                focusedIndicatorColor = Color.Transparent,
                                unfocusedIndicatorColor = Color.Transparent,
                            ),
                            textStyle = TextStyle(fontSize = 13.sp),
                            singleLine = true,
                        )
                        Spacer(Modifier.width(8.dp))
                        Box(Modifier.pressable(RoundedCornerShape(10.dp), primary, pressed = primaryPressed) {
                            // Adds the trimmed input as a pending tag unless it is empty or
                            // already pending, then clears the field and closes the dialog either
                            // way. Input "  work " becomes "work", and a second "work" is ignored.
                            val trimmed = tagInput.trim()
                            if (trimmed.isNotEmpty() && !newTags.contains(trimmed)) newTags = newTags + trimmed
                            tagInput = ""
                            showTagHelp = false
                        }.padding(horizontal = 12.dp, vertical = 8.dp)) {
                            Text("添加", color = Color.White, fontSize = 12.5.sp)
                        }
                    }
                    if (allTags.isNotEmpty()) {
                        Spacer(Modifier.height(12.dp))
                        Text("已有标签", color = text3, fontSize = 12.sp)
                        Spacer(Modifier.height(6.dp))
                        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), modifier = Modifier.horizontalScroll(rememberScrollState())) {
                            // Only the first 12 known tag names are offered; choosing one adds it
                            // if it is not already pending and closes the dialog.
                            allTags.take(12).forEach { tag ->
                                Box(Modifier.pressable(RoundedCornerShape(9.dp), cardBg2, pressed = line) {
                                    if (!newTags.contains(tag)) newTags = newTags + tag
                                    showTagHelp = false
                                }.padding(horizontal = 9.dp, vertical = 5.dp)) {
                                    Text(tag, color = text2, fontSize = 11.5.sp)
                                }
                            }
                        }
                    }
                }
            }
        )
    }
}

/** The header card's content: title, category and note count, and the ✓ 完成 button. */
@Composable
internal fun ColumnScope.EventHeaderCardContent(
    cat: Category?,
    event: Event,
    notes: List<Note>,
    todayStatus: String?,
    scope: CoroutineScope,
    repo: Repo,
) {
    Text(event.title, color = text1, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
    Spacer(Modifier.height(8.dp))
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
        MiniChip(cat?.name ?: "未分类", primary)
        MiniChip("${notes.size} 条备注", text3)
    }
    // The button shows for any status other than "done". That includes null, which the screen
    // passes when no occurrence lies within two hours of now.
    if (todayStatus != "done") {
        Spacer(Modifier.height(10.dp))
        // A tap logs completion through logDone with a fixed note text; whether the button then
        // hides depends on the todayStatus the caller passes in.
        Box(
            Modifier
                .pressable(RoundedCornerShape(10.dp), primary, primaryPressed) { scope.launch { repo.logDone(event, "今日完成") } }
                .padding(horizontal = 14.dp, vertical = 8.dp)
        ) {
            Text("✓ 完成", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}

/**
 * Draws one note: a colored bar, the content, the creation time, tag chips and a close button that
 * calls onDelete. The list owner decides showDivider, for example to leave it off the last row.
 */
@Composable
internal fun NoteRow(note: Note, showDivider: Boolean, onDelete: () -> Unit) {
    // The bar takes the color of the first tag, or orange for an untagged note, so it matches that
    // tag's chip in the same row.
    val noteColor = note.tags.firstOrNull()?.let { tagColor(it.name) } ?: orange
    Column {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 15.dp, vertical = 13.dp),
            verticalAlignment = Alignment.Top,
        ) {
            Box(Modifier.width(3.dp).height(38.dp).background(noteColor, RoundedCornerShape(2.dp)))
            Spacer(Modifier.width(11.dp))
            Column(Modifier.weight(1f)) {
                Text(note.content, color = text1, fontSize = 13.5.sp)
                Spacer(Modifier.height(6.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(fmtNoteTime(note.createdAt), color = text3, fontSize = 11.sp)
                    Spacer(Modifier.width(8.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(5.dp)) {
                        note.tags.forEach { tag -> MiniChip("#${tag.name}", tagColor(tag.name)) }
                    }
                }
            }
            Spacer(Modifier.width(8.dp))
            Box(Modifier.size(28.dp).pressableTint(RoundedCornerShape(50), red) { onDelete() }, contentAlignment = Alignment.Center) {
                Icon(iconOf("close"), null, tint = text3, modifier = Modifier.size(15.dp))
            }
        }
        // The divider is a 1.dp Spacer filled with the line color, drawn below the row only when
        // showDivider is true.
        if (showDivider) Spacer(Modifier.fillMaxWidth().height(1.dp).background(line))
    }
}

/**
 * Formats a note timestamp against today. A time on today's local date gets 今天, the day before
 * gets 昨天, and anything else, earlier or later, gets the short date. A note from yesterday at
 * 21:05 yields 昨天 followed by fmtTime's form of 21:05.
 */
private fun fmtNoteTime(epoch: Long): String {
    // The date comes from the system default zone, so the same epoch can land on a different day
    // after the device's zone changes.
    val date = Instant.ofEpochMilli(epoch).atZone(ZoneId.systemDefault()).toLocalDate()
    val time = Dates.time(epoch)
    val today = Dates.today()
    return when (date) {
        today -> "今天 " + Dates.fmtTime(time)
        today.minusDays(1) -> "昨天 " + Dates.fmtTime(time)
        else -> Dates.fmtDateShort(date) + " " + Dates.fmtTime(time)
    }
}
