/*
 * Holds eight composable lambdas that are built once, when the object is first accessed, so the
 * event detail screen can pass the same instances on every recomposition instead of allocating new
 * ones. Each field wraps the EventDetailScreenLambda with the matching number in composableLambdaInstance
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
internal object ComposableSingletonsEventDetailScreenKt {
    internal val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1761343231,
        false,
        EventDetailScreenLambda1,
    ) as Function2<Composer, Int, Unit>

    /**
     * The three-argument form is called with the enclosing RowScope ahead of the composer and
     * change flags.
     */
    internal val lambda_2: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -501296806,
        false,
        EventDetailScreenLambda2,
    ).asFunction<Function3<RowScope, Composer, Int, Unit>>()

    internal val lambda_3: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -2118737256,
        false,
        EventDetailScreenLambda3,
    ).asFunction<Function3<RowScope, Composer, Int, Unit>>()

    internal val lambda_4: Function2<Composer, Int, Unit> = composableLambdaInstance(
        2110951731,
        false,
        EventDetailScreenLambda4,
    ) as Function2<Composer, Int, Unit>

    internal val lambda_5: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -845252142,
        false,
        EventDetailScreenLambda5,
    ) as Function2<Composer, Int, Unit>

    internal val lambda_6: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        2038259345,
        false,
        EventDetailScreenLambda6,
    ).asFunction<Function3<RowScope, Composer, Int, Unit>>()

    internal val lambda_7: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -146764758,
        false,
        EventDetailScreenLambda7,
    ) as Function2<Composer, Int, Unit>

    internal val lambda_8: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1644618092,
        false,
        EventDetailScreenLambda8,
    ) as Function2<Composer, Int, Unit>
}
