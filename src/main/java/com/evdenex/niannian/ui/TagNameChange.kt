/*
 * Change handler that copies each input string unchanged into the shared tag name state.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

internal class TagNameChange(val name: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(input: String) {
        name.value = input
    }
}
