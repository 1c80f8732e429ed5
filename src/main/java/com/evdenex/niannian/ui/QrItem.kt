/*
 * Renders a lazy-list entry as one card with zero inner padding that holds the export and scan
 * rows. Unlike the about and crash-log items, it adds no spacer above the card.
 */
package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

internal class QrItem(private val onSendQr: () -> Unit, private val onScanQr: () -> Unit) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        AppCard(contentPadding = PaddingValues(0.dp)) {
            // 导出/扫码入口
            SettingsRowsContent(onSendQr, onScanQr)(this)
        }
    }
}
