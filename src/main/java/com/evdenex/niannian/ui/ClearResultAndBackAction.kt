/*
 * Back action that clears the stored result before calling the given back callback.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

internal class ClearResultAndBackAction(private val onBack: () -> Unit, private val result: MutableState<String?>) : () -> Unit {
    override fun invoke() {
        result.value = null
        onBack()
    }
}
