/*
 * Labels a confirm button with a SemiBold text in the primary color. The body takes a RowScope as
 * its first argument, so it fits a row-content slot. The scope is never read, and the Text goes
 * straight into the row the caller opened.
 */
package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.text.font.FontWeight
import com.evdenex.niannian.ui.theme.primary

@Suppress("ktlint:standard:package-name")
internal object DatePickerSheetConfirmLabel {
    @Composable operator fun invoke(
        textButtonScope: RowScope,
        composer: Composer = currentComposer,
        changed: Int = 0
    ) {
        // The three-argument form uses mask 0x51 and target 16. With changed = 18, 18 and 81 gives
        // 16, so a skipping composer skips. With changed = 17 the result is 17, so the Text is
        // drawn.
        if (changed and 0x51 != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1455506980,
                    changed,
                    -1,
                    "com.evdenex.niannian.ui.ComposableSingletons\$EventEditScreenKt.lambda-4.<anonymous> (EventEditScreen.kt:431)"
                )
            }
            Text(
                text = "确定",
                color = primary,
                fontWeight = FontWeight.SemiBold
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Skips to the group end, which keeps the label from the last composition.
            composer.skipToGroupEnd()
        }
    }
}
