/*
 * Change handler that copies every input string into the shared name state as is, without
 * trimming.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

// --- 对话框 -------------------------------------------------------------
internal class CategoryNameChange(val name: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(input: String) {
        name.value = input
    }
}
