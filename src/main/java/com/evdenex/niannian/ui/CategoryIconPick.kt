package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

/**
 * Captures iconKey at construction; each invoke sets the icon to it.
 */
internal class CategoryIconPick(val iconKey: String, val icon: MutableState<String>) : Function0<Unit> {
    override fun invoke() {
        icon.value = iconKey
    }
}
