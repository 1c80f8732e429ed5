/*
 * Click handler that switches the shared tab state to the fixed index it holds.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

internal class CategoriesTabSelectAction(
    private val index: Int,
    private val tab: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        tab.value = index
    }
}
