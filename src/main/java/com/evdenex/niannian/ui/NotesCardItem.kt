/*
 * Shows an event's notes inside one card with zero content padding: a placeholder when the list is
 * empty, otherwise one NoteRow per note. Each row's delete callback launches a coroutine in the
 * caller's scope that asks the repository to delete that note by note id and event id. This
 * composable never drops a row itself; it draws whatever notes list it is given.
 */
package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdenex.niannian.data.Event
import com.evdenex.niannian.data.Note
import com.evdenex.niannian.data.Repo
import com.evdenex.niannian.ui.theme.text2
import com.evdenex.niannian.ui.theme.text3
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun LazyItemScope.NotesCardItem(
    notes: List<Note>,
    scope: CoroutineScope,
    repo: Repo,
    event: Event
) {
    AppCard(contentPadding = PaddingValues(0.dp)) {
        // With no notes, a centered note icon and a short no-notes message fill the card, inside
        // 24 dp of padding.
        if (notes.isEmpty()) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(24.dp), verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Icon(iconOf("note"), null, Modifier.size(30.dp), tint = text3)
                Spacer(Modifier.height(8.dp)); Text("还没有备注", color = text2, fontSize = 13.sp)
            }
        } else {
            // A divider goes under every row except the final one.
            for ((index, note) in notes.withIndex()) NoteRow(note, showDivider = index != notes.lastIndex) {
                // The suspending delete runs in a coroutine in the given scope because the row
                // callback cannot suspend; note.id comes from this row's pass of the loop, so each
                // row deletes its own note.
                scope.launch { repo.deleteNote(note.id, event.id) }
            }
        }
    }
}
