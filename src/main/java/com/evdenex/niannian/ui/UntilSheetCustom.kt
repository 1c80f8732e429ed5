/*
 * Tap handler that only calls onCustom, passing no value.
 */
package com.evdenex.niannian.ui

internal class UntilSheetCustom(private val onCustom: () -> Unit): () -> Unit {
    override operator fun invoke() {
        onCustom()
    }
}
