/*
 * Save handler that reads the three shared states at call time and forwards them to onSave.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

internal class CategorySaveAction(val onSave: Function3<String, String, Int, Unit>, val name: MutableState<String>, val icon: MutableState<String>, val color: MutableState<Int>) : Function0<Unit> {
    override fun invoke() {
        // Blank or whitespace-only names, such as "  ", never reach onSave.
        if (name.value.isNotBlank()) {
            // Trimming happens only here, so the name state itself keeps any surrounding spaces.
            onSave(name.value.trim(), icon.value, color.value)
        }
    }
}
