package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The caller owns the list state li, so the scroll position is kept across openings of the sheet.
 */
@Composable
private fun OffsetSheet(
    cur: Int,
    onPick: (Int) -> Unit,
    li: LazyListState,
    onDismiss: () -> Unit,
) {
    AppBottomSheet(onDismiss = onDismiss) {
        LazyColumn(state = li, modifier = Modifier.height(340.dp)) {
            // The row whose minutes equal cur gets the check mark.
            items(Events.offsetOptions()) { min ->
                AppListItem(title = offsetLabel(min), trailing = { if (min == cur) check() }, onClick = { onPick(min) })
            }
        }
    }
}
