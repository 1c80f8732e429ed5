/*
 * Wraps SectionTitle("偏好") in a LazyItemScope lambda, the receiver type that lazy list item
 * content takes.
 */
package com.evdenex.niannian.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object PreferencesSectionTitle {
    val content: @Composable LazyItemScope.() -> Unit = {
        SectionTitle("偏好")
    }

}
