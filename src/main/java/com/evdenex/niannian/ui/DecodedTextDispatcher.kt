package com.evdenex.niannian.ui

import android.os.Handler

// Hands decoded text to the callback on the main handler's thread.
internal class DecodedTextDispatcher(private val main: Handler, private val onDecoded: (String) -> Unit) : (String) -> Unit {
    override fun invoke(text: String) {
        // Posted rather than called directly, so onDecoded runs later on the handler's thread.
        main.post { onDecoded(text) }
    }
}
