package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

/**
 * Tap handler for one weekday cell. selected is that day's current state, so a tap removes day
 * when it is selected and adds it otherwise.
 */
internal class RepeatSheetToggleDay(private val selected: Boolean, private val day: Int, private val weekdays: MutableState<Set<Int>>): () -> Unit {
    override operator fun invoke() {
        setRepeatSheetWeekdays(weekdays, if (selected) repeatSheetWeekdays(weekdays) - day else repeatSheetWeekdays(weekdays) + day)
    }
}
