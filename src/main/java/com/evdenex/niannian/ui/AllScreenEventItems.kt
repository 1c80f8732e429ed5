package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.evdenex.niannian.data.Category
import com.evdenex.niannian.data.Event

internal class AllScreenEventItems(
    private val filtered: List<Event>,
    private val cats: List<Category>,
    private val meta: Map<Long, Triple<Int, List<String>, String>>,
    private val now: Long,
    private val onOpenEvent: (Long) -> Unit,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // index must be within filtered; c is null when no category matches.
        val e=filtered[index]; val c=cats.find{it.id==e.categoryId}
                                            // Events missing from meta fall back to zero notes,
                                            // no tags and an empty preview.
                                            val (noteCount,tags,preview)=meta[e.id]?:Triple(0,emptyList<String>(),"")
                                            EventCard(e,c,tags,noteCount,preview,now){onOpenEvent(e.id)}
                                            Spacer(Modifier.height(11.dp))
    }
}
