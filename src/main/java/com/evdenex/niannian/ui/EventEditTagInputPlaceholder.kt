/*
 * Shows a 13 sp hint in text3 that invites the user to add tags and gives two sample tags. It
 * takes only the composer and the change flags, so one instance can be shared by every caller.
 */
package com.evdenex.niannian.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.unit.sp
import com.evdenex.niannian.ui.theme.text3

@Suppress("ktlint:standard:package-name")
internal object EventEditTagInputPlaceholder {
    @Composable operator fun invoke(
        composer: Composer = currentComposer,
        changed: Int = 0
    ) {
        // The check skips only when changed masked by 0xb is exactly 2 and the composer allows
        // skipping. For example, changed = 10 masks to 10 and renders, while changed = 2 may skip.
        if (changed and 0xb != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                // Start and end are both guarded by isTraceInProgress, so outside a trace the body
                // costs only those two checks.
                traceEventStart(
                    -1070233503,
                    changed,
                    -1,
                    "com.evdenex.niannian.ui.ComposableSingletons\$EventEditScreenKt.lambda-3.<anonymous> (EventEditScreen.kt:290)"
                )
            }
            Text(
                text = "添加标签，如 金额 / 招行",
                color = text3,
                fontSize = 13.sp
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Leaves the previous output in place.
            composer.skipToGroupEnd()
        }
    }
}
