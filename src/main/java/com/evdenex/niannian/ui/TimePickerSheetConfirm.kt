/*
 * Builds a LocalTime from the hour and minute states and passes it to onPick; LocalTime.of throws
 * DateTimeException outside 0–23 or 0–59.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState
import java.time.LocalTime

internal class TimePickerSheetConfirm(private val onPick: (LocalTime) -> Unit, private val hour: MutableState<Int>, private val minute: MutableState<Int>): () -> Unit {
    override operator fun invoke() {
        onPick(LocalTime.of(timePickerHour(hour), timePickerMinute(minute)))
    }
}
