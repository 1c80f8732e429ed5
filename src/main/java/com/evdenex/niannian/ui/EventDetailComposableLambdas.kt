/*
 * Holds eight composable lambdas that are built once, when the object is first accessed, so the
 * event detail screen can pass the same instances on every recomposition instead of allocating new
 * ones. Each field wraps the top-level lambda of the same name in composableLambdaInstance
 * under a fixed integer key, with tracking off. It then casts the result to the function shape its
 * caller invokes: two arguments for plain slots, and three for slots that receive a RowScope
 * first.
 */
package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * UNCHECKED_CAST is silenced because the generic Function casts below cannot be verified at run
 * time.
 */
@Suppress("ktlint:standard:package-name", "UNCHECKED_CAST")
internal object EventDetailComposableLambdas {
    internal val noteInputPlaceholder: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1761343231,
        false,
        NoteInputPlaceholder,
    ) as Function2<Composer, Int, Unit>

    /**
     * The three-argument form is called with the enclosing RowScope ahead of the composer and
     * change flags.
     */
    internal val deleteEventConfirmLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -501296806,
        false,
        DeleteEventConfirmLabel,
    ).asFunction<Function3<RowScope, Composer, Int, Unit>>()

    internal val deleteEventCancelLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -2118737256,
        false,
        DeleteEventCancelLabel,
    ).asFunction<Function3<RowScope, Composer, Int, Unit>>()

    internal val deleteEventDialogTitle: Function2<Composer, Int, Unit> = composableLambdaInstance(
        2110951731,
        false,
        DeleteEventDialogTitle,
    ) as Function2<Composer, Int, Unit>

    internal val deleteEventDialogText: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -845252142,
        false,
        DeleteEventDialogText,
    ) as Function2<Composer, Int, Unit>

    internal val noteTagDialogCloseLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        2038259345,
        false,
        NoteTagDialogCloseLabel,
    ).asFunction<Function3<RowScope, Composer, Int, Unit>>()

    internal val noteTagDialogTitle: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -146764758,
        false,
        NoteTagDialogTitle,
    ) as Function2<Composer, Int, Unit>

    internal val noteTagInputPlaceholder: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1644618092,
        false,
        NoteTagInputPlaceholder,
    ) as Function2<Composer, Int, Unit>
}
