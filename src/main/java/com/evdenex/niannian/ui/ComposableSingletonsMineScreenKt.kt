package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Each member holds one content block, taken once, when the object is initialised. Every
 * composition then reuses the same instance instead of allocating a new lambda. Because the
 * identity stays stable, equality checks on these parameters hold across recompositions. The
 * suppression covers the cast, which the compiler cannot check against the wrapped block.
 */
@Suppress("UNCHECKED_CAST")
object ComposableSingletonsMineScreenKt {
    /**
     * Every block below is a composable lambda, which the Compose compiler already wraps in a
     * ComposableLambda of its own. The runtime calls a wrapper's block as a plain FunctionN, and a
     * ComposableLambda passes that check only as Function2, so a second wrapper breaks every
     * receiver shape. This stands in for the runtime's composableLambdaInstance: the block is
     * handed back as it is, typed as the member's slot (the cast to T is erased), and key and
     * tracked stay as the record of each member's group.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun <T> composableLambdaInstance(key: Int, tracked: Boolean, block: Any): T = block as T

    /**
     * The integer key named this block's group in the composition; the block now keeps the group
     * its own wrapper gives it, so the key is only a record. false meant the instance did not track
     * recompose scopes, which fits blocks that capture nothing. With a LazyItemScope receiver the
     * compiled shape is Function3: receiver, Composer, then the change-flags Int.
     */
    internal val lambda_1: @Composable LazyItemScope.() -> Unit =
            composableLambdaInstance(
                    -1806850026,
                    false,
                    `ComposableSingletons$MineScreenKt$1`
            )
    /**
     * lambda_N and the $N suffix of the wrapped block are numbered separately. For example,
     * lambda_2 wraps $12 and lambda_10 wraps $2. Renumbering either side means updating every
     * reference by hand.
     */
    internal val lambda_2: @Composable LazyItemScope.() -> Unit =
            composableLambdaInstance(
                    1308320734,
                    false,
                    `ComposableSingletons$MineScreenKt$12`
            )
    internal val lambda_3: @Composable LazyItemScope.() -> Unit =
            composableLambdaInstance(
                    -14858212,
                    false,
                    ComposableSingletonsMineScreenKt23.`lambda-3`
            )
    /**
     * With no receiver the compiled shape drops to Function2 of Composer and the change-flags Int, so
     * block lambda-4 must take no scope.
     */
    internal val lambda_4: @Composable () -> Unit =
            composableLambdaInstance(
                    2092569754,
                    false,
                    ComposableSingletonsMineScreenKt29.`lambda-4`
            )
    internal val lambda_5: @Composable LazyItemScope.() -> Unit =
            composableLambdaInstance(
                    -1338037158,
                    false,
                    `ComposableSingletons$MineScreenKt$30`
            )
    internal val lambda_6: @Composable LazyItemScope.() -> Unit =
            composableLambdaInstance(
                    1633751192,
                    false,
                    `ComposableSingletons$MineScreenKt$31`
            )
    internal val lambda_7: @Composable () -> Unit =
            composableLambdaInstance(
                    -878341026,
                    false,
                    `ComposableSingletons$MineScreenKt$32`
            )
    internal val lambda_8: @Composable () -> Unit =
            composableLambdaInstance(
                    -631909227,
                    false,
                    `ComposableSingletons$MineScreenKt$33`
            )
    internal val lambda_9: @Composable () -> Unit =
            composableLambdaInstance(
                    1168346818,
                    false,
                    `ComposableSingletons$MineScreenKt$34`
            )
    internal val lambda_10: @Composable () -> Unit =
            composableLambdaInstance(
                    969993206,
                    false,
                    `ComposableSingletons$MineScreenKt$2`
            )
    internal val lambda_11: @Composable LazyItemScope.() -> Unit =
            composableLambdaInstance(
                    1839413980,
                    false,
                    `ComposableSingletons$MineScreenKt$3`
            )
    /**
     * The RowScope receiver matches $4's RowScope.() -> Unit. The declared receiver must agree
     * with the block's own receiver, because the cast does not check it.
     */
    internal val lambda_12: @Composable RowScope.() -> Unit =
            composableLambdaInstance(
                    848020916,
                    false,
                    `ComposableSingletons$MineScreenKt$4`
            )
    internal val lambda_13: @Composable RowScope.() -> Unit =
            composableLambdaInstance(
                    -1518014154,
                    false,
                    `ComposableSingletons$MineScreenKt$5`
            )
    internal val lambda_14: @Composable () -> Unit =
            composableLambdaInstance(
                    -469554565,
                    false,
                    `ComposableSingletons$MineScreenKt$6`
            )
    /**
     * Wraps the "关闭" label from $7, whose RowScope receiver makes this Function3.
     */
    internal val lambda_15: @Composable RowScope.() -> Unit =
            composableLambdaInstance(
                    1546882525,
                    false,
                    `ComposableSingletons$MineScreenKt$7`
            )
    /**
     * Wraps the theme-colour title from $8. It has no receiver, so it is Function2.
     */
    internal val lambda_16: @Composable () -> Unit =
            composableLambdaInstance(
                    -1922769692,
                    false,
                    `ComposableSingletons$MineScreenKt$8`
            )
    /**
     * Wraps the primary-tinted "好" label from $9, which is scoped to RowScope.
     */
    internal val lambda_17: @Composable RowScope.() -> Unit =
            composableLambdaInstance(
                    -1097947972,
                    false,
                    `ComposableSingletons$MineScreenKt$9`
            )
    internal val lambda_18: @Composable () -> Unit =
            composableLambdaInstance(
                    -272632893,
                    false,
                    `ComposableSingletons$MineScreenKt$10`
            )
    internal val lambda_19: @Composable RowScope.() -> Unit =
            composableLambdaInstance(
                    552188827,
                    false,
                    `ComposableSingletons$MineScreenKt$11`
            )
    internal val lambda_20: @Composable () -> Unit =
            composableLambdaInstance(
                    1377503906,
                    false,
                    `ComposableSingletons$MineScreenKt$13`
            )
    internal val lambda_21: @Composable RowScope.() -> Unit =
            composableLambdaInstance(
                    -2092641670,
                    false,
                    `ComposableSingletons$MineScreenKt$14`
            )
    internal val lambda_22: @Composable RowScope.() -> Unit =
            composableLambdaInstance(
                    480322940,
                    false,
                    `ComposableSingletons$MineScreenKt$15`
            )
    internal val lambda_23: @Composable () -> Unit =
            composableLambdaInstance(
                    -1267326591,
                    false,
                    `ComposableSingletons$MineScreenKt$16`
            )
    internal val lambda_24: @Composable () -> Unit =
            composableLambdaInstance(
                    -1321227843,
                    false,
                    `ComposableSingletons$MineScreenKt$17`
            )
    internal val lambda_28: @Composable RowScope.() -> Unit =
            composableLambdaInstance(
                    1207631928,
                    false,
                    ComposableSingletonsMineScreenKt21.`lambda-28`
            )
    internal val lambda_29: @Composable () -> Unit =
            composableLambdaInstance(
                    2032947007,
                    false,
                    ComposableSingletonsMineScreenKt22.`lambda-29`
            )
    internal val lambda_30: @Composable () -> Unit =
            composableLambdaInstance(
                    187291385,
                    false,
                    ComposableSingletonsMineScreenKt24.`lambda-30`
            )
    internal val lambda_31: @Composable () -> Unit =
            composableLambdaInstance(
                    1038253309,
                    false,
                    ComposableSingletonsMineScreenKt25.`lambda-31`
            )
    internal val lambda_32: @Composable RowScope.() -> Unit =
            composableLambdaInstance(
                    141072343,
                    false,
                    ComposableSingletonsMineScreenKt26.`lambda-32`
            )
    internal val lambda_33: @Composable () -> Unit =
            composableLambdaInstance(
                    -1606577188,
                    false,
                    ComposableSingletonsMineScreenKt27.`lambda-33`
            )
    internal val lambda_34: @Composable () -> Unit =
            composableLambdaInstance(
                    -320094883,
                    false,
                    ComposableSingletonsMineScreenKt28.`lambda-34`
            )
}
