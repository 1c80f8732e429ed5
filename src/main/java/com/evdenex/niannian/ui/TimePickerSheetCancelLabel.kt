/*
 * Cancel label in text2, written as row content that takes a RowScope first. It matches the other
 * cancel labels but keeps its own trace key, so each dialog button shows up separately when
 * tracing.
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
import com.evdenex.niannian.ui.theme.text2

@Suppress("ktlint:standard:package-name")
internal object TimePickerSheetCancelLabel {
    @Composable operator fun invoke(
        textButtonScope: RowScope,
        composer: Composer = currentComposer,
        changed: Int = 0
    ) {
        // The body is skipped only if changed masked by 0x51 is 16 and the composer is skipping.
        // For example, changed = 16 can skip, but changed = 64 masks to 64 and is drawn.
        if (changed and 0x51 != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    874068422,
                    changed,
                    -1,
                    "com.evdenex.niannian.ui.ComposableSingletons\$EventEditScreenKt.lambda-8.<anonymous> (EventEditScreen.kt:532)"
                )
            }
            Text(
                text = "取消",
                color = text2
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Leaves the last emitted label in place.
            composer.skipToGroupEnd()
        }
    }
}
