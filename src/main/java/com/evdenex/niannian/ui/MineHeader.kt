/*
 * Wraps a ScreenHeader call in an internal lambda with a LazyItemScope receiver, so it fits as a
 * lazy list item's content.
 */
package com.evdenex.niannian.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
private fun LazyItemScope.MineHeader() {
    ScreenHeader("我的")
}

internal val MineHeaderItem: @Composable LazyItemScope.() -> Unit = {
    MineHeader()
}
