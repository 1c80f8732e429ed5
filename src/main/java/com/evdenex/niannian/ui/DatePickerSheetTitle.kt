/*
 * Shows a bold 17 sp title in text1 reading "select date". It is a two-argument composable body
 * that a date dialog can take as its shared title content.
 */
package com.evdenex.niannian.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.evdenex.niannian.ui.theme.text1

@Suppress("ktlint:standard:package-name")
internal object DatePickerSheetTitle {
    @Composable operator fun invoke(
        composer: Composer = currentComposer,
        changed: Int = 0
    ) {
        // Skipping needs both conditions: changed masked by 0xb must equal 2, and the composer
        // must be skipping. For example, changed = 6 masks to 2 and may skip, while changed = 8
        // masks to 8 and renders.
        if (changed and 0xb != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                // The trace section is opened only when a trace is running, and it is closed under
                // the same condition after the Text.
                traceEventStart(
                    -216883669,
                    changed,
                    -1,
                    "com.evdenex.niannian.ui.ComposableSingletons\$EventEditScreenKt.lambda-6.<anonymous> (EventEditScreen.kt:435)"
                )
            }
            Text(
                text = "选择日期",
                color = text1,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Jumps over the group and keeps the prior title.
            composer.skipToGroupEnd()
        }
    }
}
