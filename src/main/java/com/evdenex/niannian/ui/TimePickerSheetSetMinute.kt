/*
 * Passes the wheel's selected index unchanged into the minute state as the minute.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

internal class TimePickerSheetSetMinute(private val minute: MutableState<Int>): (Int) -> Unit {
    override operator fun invoke(index: Int) {
        setTimePickerMinute(minute, index)
    }
}
