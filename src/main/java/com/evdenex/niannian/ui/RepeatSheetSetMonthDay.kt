package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

/**
 * Tap handler for one month-day cell that stores d as the chosen day.
 */
internal class RepeatSheetSetMonthDay(private val d: Int, private val md: MutableState<Int>): () -> Unit {
    override operator fun invoke() {
        setRepeatSheetMonthDay(md, d)
    }
}
