/*
 * Labels a cancel button in the text2 color, with no weight or size override, as row content that
 * receives a RowScope. It pairs visually with the primary-colored confirm labels that appear in
 * the same dialogs.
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
internal object DatePickerSheetCancelLabel {
    @Composable operator fun invoke(
        textButtonScope: RowScope,
        composer: Composer = currentComposer,
        changed: Int = 0
    ) {
        // Rendering is skipped only when changed masked by 0x51 equals 16 and skipping is allowed.
        // For example, changed = 16 may skip, while changed = 1 masks to 1 and always draws.
        if (changed and 0x51 != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    748910374,
                    changed,
                    -1,
                    "com.evdenex.niannian.ui.ComposableSingletons\$EventEditScreenKt.lambda-5.<anonymous> (EventEditScreen.kt:434)"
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
            // Keeps the earlier Text untouched.
            composer.skipToGroupEnd()
        }
    }
}
