/*
 * Takes each list of visible rows and finds the row nearest the viewport's middle. It updates
 * centered and calls onSelected only when that row changes.
 */
package com.evdenex.niannian.ui

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector
import kotlin.math.abs

internal class WheelPickerCenterTracker<T>(private val state: LazyListState, private val onSelected: (Int) -> Unit, private val centered: MutableState<Int>):
    FlowCollector<List<LazyListItemInfo>> {
    override suspend fun emit(value: List<LazyListItemInfo>) {
        if (value.isEmpty()) return
        val layout = state.layoutInfo
        val center = (layout.viewportStartOffset + layout.viewportEndOffset) / 2f
        // A viewport of 0..300 gives a center of 150; a row at offset 120 with size 40 has its
        // midpoint at 140, a distance of 10.
        val nearest = value.minByOrNull { abs((it.offset + it.size / 2f) - center) } ?: return
        // Repeated emissions with the same nearest row are skipped, so onSelected fires once per
        // change of row.
        if (wheelPickerCentered(centered) != nearest.index) {
            setWheelPickerCentered(centered, nearest.index)
            onSelected(nearest.index)
        }
    }
}
