/*
 * Confirm label for a dialog button: SemiBold text in the primary color, given as a
 * RowScope-receiving body. It has the same look as the other confirm labels but is its own
 * instance, with its own trace key.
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
internal object TimePickerSheetConfirmLabel {
    @Composable operator fun invoke(
        textButtonScope: RowScope,
        composer: Composer = currentComposer,
        changed: Int = 0
    ) {
        // For example, changed = 80 masks by 0x51 to 80, which is not 16, so the label is redrawn
        // even when the composer could skip. Only a masked value of exactly 16 allows skipping.
        if (changed and 0x51 != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1580665028,
                    changed,
                    -1,
                    "com.evdenex.niannian.ui.ComposableSingletons\$EventEditScreenKt.lambda-7.<anonymous> (EventEditScreen.kt:529)"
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
            // Retains the label that was emitted before.
            composer.skipToGroupEnd()
        }
    }
}
