/*
 * Passes the wheel's selected index unchanged into the hour state as the hour.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

internal class TimePickerSheetSetHour(private val hour: MutableState<Int>): (Int) -> Unit {
    override operator fun invoke(index: Int) {
        setTimePickerHour(hour, index)
    }
}
