/*
 * Section title for the notes list, whose subtitle starts with the note count, e.g. 3 notes gives
 * "3 条 · 可挂多标签".
 */
package com.evdenex.niannian.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.evdenex.niannian.data.Note

@Composable
internal fun LazyItemScope.NotesHeaderItem(notes: List<Note>) {
    SectionTitle("备注", "${notes.size} 条 · 可挂多标签")
}
