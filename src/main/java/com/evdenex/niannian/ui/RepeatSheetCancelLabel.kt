/*
 * Cancel label in text2, given as a RowScope-receiving composable body and held as a single shared
 * instance. It reads only the theme color and fixed text, which is why one instance can be reused
 * on every recomposition.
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
internal object RepeatSheetCancelLabel {
    @Composable operator fun invoke(
        textButtonScope: RowScope,
        composer: Composer = currentComposer,
        changed: Int = 0
    ) {
        // Skipping happens only when changed masked by 0x51 equals 16 and the composer is
        // skipping. For example, changed = 48 masks to 16 and may skip.
        if (changed and 0x51 != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -642149393,
                    changed,
                    -1,
                    "com.evdenex.niannian.ui.ComposableSingletons\$EventEditScreenKt.lambda-11.<anonymous> (EventEditScreen.kt:686)"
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
            // Keeps the earlier label without running the body.
            composer.skipToGroupEnd()
        }
    }
}
