/*
 * Tap handler that always passes the fixed key "forever" to onPick.
 */
package com.evdenex.niannian.ui

internal class UntilSheetForever(private val onPick: (String) -> Unit): () -> Unit {
    override operator fun invoke() {
        onPick("forever")
    }
}
