/*
 * Returns the rows currently laid out in the list, reading state.layoutInfo afresh on every call.
 */
package com.evdenex.niannian.ui

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState

internal class WheelPickerVisibleItems(private val state: LazyListState): () -> List<LazyListItemInfo> {
    override operator fun invoke(): List<LazyListItemInfo> {
        return state.layoutInfo.visibleItemsInfo
    }
}
