/*
 * Tap handler that passes its stored key to onPick unchanged.
 */
package com.evdenex.niannian.ui

internal class UntilSheetPick(private val onPick: (String) -> Unit, private val key: String): () -> Unit {
    override operator fun invoke() {
        onPick(key)
    }
}
