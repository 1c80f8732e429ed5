/*
 * Save handler that passes the trimmed tag name to onSave and ignores blank names such as "   ".
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

internal class TagSaveAction(val onSave: Function1<String, Unit>, val name: MutableState<String>) : Function0<Unit> {
    override fun invoke() {
        if (name.value.isNotBlank()) onSave(name.value.trim())
    }
}
