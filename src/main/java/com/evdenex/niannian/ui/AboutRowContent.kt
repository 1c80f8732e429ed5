/*
 * Draws a single settings row. Tapping it only sets the shared showAbout state to true and never
 * sets it back to false.
 */
package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class AboutRowContent(private val showAbout: MutableState<Boolean>) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        SettingRow("person", "关于蛙蛙代叫", { showAbout.value = true }, false, icon = MineScreenSlots.aboutRowArrow)
    }
}
