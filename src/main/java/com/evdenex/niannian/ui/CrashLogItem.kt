/*
 * Renders one lazy-list entry: a 12dp gap, then a card with zero inner padding holding the
 * crash-log row. That row shares the showCrash state this item was given.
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

internal class CrashLogItem(private val showCrash: MutableState<Boolean>) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        Spacer(Modifier.height(12.dp))
        AppCard(contentPadding = PaddingValues(0.dp)) {
            // 崩溃日志：单独一张卡片里的入口
            CrashLogRowContent(showCrash)(this)
        }
    }
}
