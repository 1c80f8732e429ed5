package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

/**
 * Tap handler for one month cell that stores d as the chosen month.
 */
internal class RepeatSheetSetYearMonth(private val d: Int, private val ym: MutableState<Int>): () -> Unit {
    override operator fun invoke() {
        setRepeatSheetYearMonth(ym, d)
    }
}
