package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

/**
 * Tap handler for one weekday cell. sel is that day's current state, so a tap removes d when it is
 * selected and adds it otherwise.
 */
internal class RepeatSheetToggleDay(private val sel: Boolean, private val d: Int, private val wd: MutableState<Set<Int>>): () -> Unit {
    override operator fun invoke() {
        setRepeatSheetWeekdays(wd, if (sel) repeatSheetWeekdays(wd) - d else repeatSheetWeekdays(wd) + d)
    }
}
