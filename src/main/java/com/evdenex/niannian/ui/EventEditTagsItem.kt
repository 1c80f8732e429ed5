package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

/**
 * Card wrapper for the note and tag editor; all edited values live in the caller's MutableStates.
 */
@Composable
private fun LazyItemScope.EventEditTagsItem(
    knownTags: List<String>,
    noteText: MutableState<String>,
    tags: MutableState<List<String>>,
    tagInput: MutableState<String>,
) {
    AppCard(padding = PaddingValues(16.dp)) {
        EventEditTagsContent(knownTags, noteText, tags, tagInput)
    }
}
