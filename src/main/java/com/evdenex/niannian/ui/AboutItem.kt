/*
 * Renders one lazy-list entry: a 12dp gap, then a card with zero inner padding holding the about
 * row. That row shares the showAbout state this item was given.
 */
package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class AboutItem(private val showAbout: MutableState<Boolean>) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        Spacer(Modifier.height(12.dp))
        AppCard(contentPadding = PaddingValues(0.dp)) {
            // 关于：独立卡片，放在崩溃日志下方
            AboutRowContent(showAbout)(this)
        }
    }
}
