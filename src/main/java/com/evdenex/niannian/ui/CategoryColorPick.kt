package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

/**
 * Captures paletteColor at construction; each invoke sets the color to it.
 */
internal class CategoryColorPick(val paletteColor: Int, val color: MutableState<Int>) : Function0<Unit> {
    override fun invoke() {
        color.value = paletteColor
    }
}
