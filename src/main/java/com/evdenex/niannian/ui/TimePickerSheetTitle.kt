/*
 * Shows a bold 17 sp title in text1 reading "select time". It is a two-argument composable body
 * that a time dialog can reuse as one stable title instance.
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
internal object TimePickerSheetTitle {
    @Composable operator fun invoke(
        composer: Composer = currentComposer,
        changed: Int = 0
    ) {
        // For example, changed = 2 masks by 0xb to 2 and may skip when the composer allows it.
        // Changed = 1 masks to 1, so the title always renders.
        if (changed and 0xb != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                // This trace section wraps only the title Text and is closed right after it.
                traceEventStart(
                    -91725621,
                    changed,
                    -1,
                    "com.evdenex.niannian.ui.ComposableSingletons\$EventEditScreenKt.lambda-9.<anonymous> (EventEditScreen.kt:533)"
                )
            }
            Text(
                text = "选择时间",
                color = text1,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Keeps the existing title without recomposing it.
            composer.skipToGroupEnd()
        }
    }
}
