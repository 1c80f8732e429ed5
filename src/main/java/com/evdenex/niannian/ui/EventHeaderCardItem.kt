/*
 * Draws an event's header as one lazy-list item. It wraps the content in an AppCard with 16 dp
 * padding on every side and passes each argument unchanged to EventHeaderCardContent, so the
 * category, notes, today status, scope and repo all reach that composable as given.
 */
package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.evdenex.niannian.data.Category
import com.evdenex.niannian.data.Event
import com.evdenex.niannian.data.Note
import com.evdenex.niannian.data.Repo
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun LazyItemScope.EventHeaderCardItem(
    cat: Category?,
    event: Event,
    notes: List<Note>,
    todayStatus: String?,
    scope: CoroutineScope,
    repo: Repo
) {
    AppCard(
        contentPadding = PaddingValues(16.dp)
    ) {
        EventHeaderCardContent(cat, event, notes, todayStatus, scope, repo)
    }
}
