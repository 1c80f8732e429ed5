/*
 * Another confirm label, in SemiBold text and the primary color, that receives a RowScope so it
 * can sit in a button row. Its keys and trace label are distinct from the other confirm instances,
 * so each one is tracked separately.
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
internal object RepeatSheetConfirmLabel {
    @Composable operator fun invoke(
        textButtonScope: RowScope,
        composer: Composer = currentComposer,
        changed: Int = 0
    ) {
        // With changed = 16, masking by 0x51 gives 16, so a skipping composer can skip the label.
        // With changed = 81, the result is 81 and the label is emitted.
        if (changed and 0x51 != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1052759759,
                    changed,
                    -1,
                    "com.evdenex.niannian.ui.ComposableSingletons\$EventEditScreenKt.lambda-10.<anonymous> (EventEditScreen.kt:684)"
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
            // Skips ahead and keeps the previously emitted label.
            composer.skipToGroupEnd()
        }
    }
}
