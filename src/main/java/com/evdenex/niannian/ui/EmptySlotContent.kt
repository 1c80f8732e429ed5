/*
 * Draws nothing, so it can fill any no-argument composable slot that must be given but should stay
 * empty.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.Composable

internal val emptySlotContent: @Composable () -> Unit = {
}
