package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

/**
 * Captures c at construction; each invoke sets the color to it.
 */
internal class CategoryColorPick(val c: Int, val color: MutableState<Int>) : Function0<Unit> {
    override fun invoke() {
        color.value = c
    }
}
