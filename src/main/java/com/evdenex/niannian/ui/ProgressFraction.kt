/*
 * Supplies the progress state as a fraction.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

internal class ProgressFraction(
    private val progress: MutableState<Int>,
) : () -> Float {
    /**
     * 45 becomes 0.45; nothing is clamped, so 150 gives 1.5.
     */
    override fun invoke(): Float = progress.value / 100f
}
