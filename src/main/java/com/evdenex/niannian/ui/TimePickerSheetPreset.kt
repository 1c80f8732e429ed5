/*
 * Copies a preset's hour and minute into the picker states, hour first, without confirming or
 * passing anything on.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState
import java.time.LocalTime

internal class TimePickerSheetPreset(private val preset: LocalTime, private val hour: MutableState<Int>, private val minute: MutableState<Int>): () -> Unit {
    override operator fun invoke() {
        setTimePickerHour(hour, preset.hour)
        setTimePickerMinute(minute, preset.minute)
    }
}
