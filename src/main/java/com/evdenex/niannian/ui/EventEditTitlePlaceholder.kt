/*
 * Draws the prompt asking what the user wants to be reminded of, in the text3 color at 18 sp. It
 * is a two-argument composable body, so an edit screen can hold it as one shared instance rather
 * than rebuilding it.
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
internal object EventEditTitlePlaceholder {
    @Composable operator fun invoke(
        composer: Composer = currentComposer,
        changed: Int = 0
    ) {
        // The body runs unless it can be skipped. With changed = 2, masking by 0xb gives 2, so a
        // skipping composer jumps past it. Any value with bit 0 set, such as 3, masks to something
        // other than 2 and always renders.
        if (changed and 0xb != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1000179704,
                    changed,
                    -1,
                    "com.evdenex.niannian.ui.ComposableSingletons\$EventEditScreenKt.lambda-1.<anonymous> (EventEditScreen.kt:193)"
                )
            }
            Text(
                text = "要提醒什么事？",
                color = text3,
                fontSize = 18.sp
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Reuses the Text emitted last time instead of emitting it again.
            composer.skipToGroupEnd()
        }
    }
}
