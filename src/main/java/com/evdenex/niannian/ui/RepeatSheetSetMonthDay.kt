package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

/**
 * Tap handler for one month-day cell that stores day as the chosen day.
 */
internal class RepeatSheetSetMonthDay(private val day: Int, private val monthDay: MutableState<Int>): () -> Unit {
    override operator fun invoke() {
        setRepeatSheetMonthDay(monthDay, day)
    }
}
