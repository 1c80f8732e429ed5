package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState
import java.time.LocalTime

internal class TimePickerSheetPreset(private val t: LocalTime, private val h: MutableState<Int>, private val m: MutableState<Int>): () -> Unit {
    override operator fun invoke() {
        // Hour and minute are written as two separate state updates.
        setTimePickerHour(h, t.hour)
        setTimePickerMinute(m, t.minute)
    }
}
