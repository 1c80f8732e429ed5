package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState
import com.evdenex.niannian.data.Repo

// Stores the number of local events and their notes, then opens the ask mode.
internal suspend fun countLocalEvents(
    repo: Repo,
    localCounts: MutableState<Pair<Int, Int>>,
    askMode: MutableState<Boolean>
) {
    val evs = repo.events()
    // One noteCount call per event; with no events, notes is zero.
    val notes = evs.sumOf { repo.noteCount(it.id) }
    localCounts.value = Pair(evs.size, notes)
    // Counts are stored before askMode opens, so the prompt sees them.
    askMode.value = true
}
