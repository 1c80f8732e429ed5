package com.evdenex.niannian.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsMineScreenKt23 {
    /**
     * Needs LazyItemScope, so it can only run as a lazy list item.
     */
    val `lambda-3`: @Composable LazyItemScope.() -> Unit = {
        SectionTitle("偏好")
    }

}
