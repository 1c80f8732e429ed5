/*
 * Copies each text change from the tag field into the shared tagInput state.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

internal class TagInputChangeAction(private val tagInput: MutableState<String>) : (String) -> Unit {
    override fun invoke(text: String) {
        tagInput.value = text
    }
}
