package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState
import com.evdenex.niannian.data.Repo

// Stores the number of local events and their notes, then opens the ask mode.
internal suspend fun countLocalEvents(
    repo: Repo,
    localCounts: MutableState<Pair<Int, Int>>,
    askMode: MutableState<Boolean>
) {
    localCounts.value = repo.localCounts()
    // Counts are stored before askMode opens, so the prompt sees them.
    askMode.value = true
}
