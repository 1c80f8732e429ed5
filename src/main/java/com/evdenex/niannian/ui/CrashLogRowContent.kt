/*
 * Draws a single settings row. Tapping it only sets the shared showCrash state to true and never
 * sets it back to false.
 */
package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class CrashLogRowContent(private val showCrash: MutableState<Boolean>) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        SettingRow("bell", "上次崩溃日志", { showCrash.value = true }, false, icon = MineScreenSlots.crashLogRowArrow)
    }
}
