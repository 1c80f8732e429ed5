package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

/**
 * Tap handler for one month cell that stores month as the chosen month.
 */
internal class RepeatSheetSetYearMonth(private val month: Int, private val yearMonth: MutableState<Int>): () -> Unit {
    override operator fun invoke() {
        setRepeatSheetYearMonth(yearMonth, month)
    }
}
