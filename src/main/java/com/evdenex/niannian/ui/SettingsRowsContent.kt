/*
 * Draws the two transfer rows, export and then scan, each forwarding its tap straight to the given
 * callback. Only the scan row passes false as the extra argument.
 */
package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

internal class SettingsRowsContent(private val onSendQr: () -> Unit, private val onScanQr: () -> Unit) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        SettingRow("send_phone", "导出到另一台手机", onSendQr, icon = MineScreenSlots.sendQrRowArrow)
        SettingRow("scan_phone", "扫码接收", onScanQr, false, icon = MineScreenSlots.scanQrRowArrow)
    }
}
