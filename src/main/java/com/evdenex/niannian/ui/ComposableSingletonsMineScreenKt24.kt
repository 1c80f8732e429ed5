package com.evdenex.niannian.ui

import androidx.compose.runtime.Composable

/**
 * One shared empty lambda instance, reused wherever an empty slot is passed.
 */
internal object ComposableSingletonsMineScreenKt24 {
    // Intentionally draws nothing
    val `lambda-30`: @Composable () -> Unit = {
    }

}
