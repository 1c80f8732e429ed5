/*
 * Composable row content for the install button: a semibold label in the primary color, reading
 * "install now" when allowed and "go enable" otherwise.
 */
package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import com.evdenex.niannian.ui.theme.primary

internal class InstallButtonLabel(
    private val allowed: Boolean,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // allowed is fixed at construction, so the label changes only when a new instance is
        // built.
        Text(
            if (allowed) "立即安装" else "去开启",
            color = primary,
            fontWeight = FontWeight.SemiBold
        )
    }
}
