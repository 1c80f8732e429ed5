package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Each member wraps one content block once, when the object is initialised. Every composition then
 * reuses the same instance instead of allocating a new lambda. Because the identity stays stable,
 * equality checks on these parameters hold across recompositions. The suppression covers the
 * casts, which the compiler cannot check against the wrapped block.
 */
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$MineScreenKt` {
    /**
     * The integer key names this block's group in the composition. It must stay unique within the
     * object and unchanged, or Compose treats the content as new and drops any state remembered
     * inside it. false means the instance does not track recompose scopes, which fits blocks that
     * capture nothing. With a LazyItemScope receiver the shape is Function3: receiver, Composer,
     * then the change-flags Int.
     */
    internal val lambda_1: Function3<LazyItemScope, Composer, Int, Unit> =
            composableLambdaInstance(
                    -1806850026,
                    false,
                    `ComposableSingletons$MineScreenKt$1`
            ) as Function3<LazyItemScope, Composer, Int, Unit>
    /**
     * lambda_N and the $N suffix of the wrapped block are numbered separately. For example,
     * lambda_2 wraps $12 and lambda_10 wraps $2. Renumbering either side means updating every
     * reference by hand.
     */
    internal val lambda_2: Function3<LazyItemScope, Composer, Int, Unit> =
            composableLambdaInstance(
                    1308320734,
                    false,
                    `ComposableSingletons$MineScreenKt$12`
            ) as Function3<LazyItemScope, Composer, Int, Unit>
    internal val lambda_3: Function3<LazyItemScope, Composer, Int, Unit> =
            composableLambdaInstance(
                    -14858212,
                    false,
                    `ComposableSingletons$MineScreenKt$23`
            ) as Function3<LazyItemScope, Composer, Int, Unit>
    /**
     * With no receiver the shape drops to Function2 of Composer and the change-flags Int, so block
     * $29 must take no scope.
     */
    internal val lambda_4: Function2<Composer, Int, Unit> =
            composableLambdaInstance(
                    2092569754,
                    false,
                    `ComposableSingletons$MineScreenKt$29`
            ) as Function2<Composer, Int, Unit>
    internal val lambda_5: Function3<LazyItemScope, Composer, Int, Unit> =
            composableLambdaInstance(
                    -1338037158,
                    false,
                    `ComposableSingletons$MineScreenKt$30`
            ) as Function3<LazyItemScope, Composer, Int, Unit>
    internal val lambda_6: Function3<LazyItemScope, Composer, Int, Unit> =
            composableLambdaInstance(
                    1633751192,
                    false,
                    `ComposableSingletons$MineScreenKt$31`
            ) as Function3<LazyItemScope, Composer, Int, Unit>
    internal val lambda_7: Function2<Composer, Int, Unit> =
            composableLambdaInstance(
                    -878341026,
                    false,
                    `ComposableSingletons$MineScreenKt$32`
            ) as Function2<Composer, Int, Unit>
    internal val lambda_8: Function2<Composer, Int, Unit> =
            composableLambdaInstance(
                    -631909227,
                    false,
                    `ComposableSingletons$MineScreenKt$33`
            ) as Function2<Composer, Int, Unit>
    internal val lambda_9: Function2<Composer, Int, Unit> =
            composableLambdaInstance(
                    1168346818,
                    false,
                    `ComposableSingletons$MineScreenKt$34`
            ) as Function2<Composer, Int, Unit>
    internal val lambda_10: Function2<Composer, Int, Unit> =
            composableLambdaInstance(
                    969993206,
                    false,
                    `ComposableSingletons$MineScreenKt$2`
            ) as Function2<Composer, Int, Unit>
    internal val lambda_11: Function3<LazyItemScope, Composer, Int, Unit> =
            composableLambdaInstance(
                    1839413980,
                    false,
                    `ComposableSingletons$MineScreenKt$3`
            ) as Function3<LazyItemScope, Composer, Int, Unit>
    /**
     * The RowScope receiver matches $4's RowScope.() -> Unit. The declared receiver must agree
     * with the block's own receiver, because the cast does not check it.
     */
    internal val lambda_12: Function3<RowScope, Composer, Int, Unit> =
            composableLambdaInstance(
                    848020916,
                    false,
                    `ComposableSingletons$MineScreenKt$4`
            ) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_13: Function3<RowScope, Composer, Int, Unit> =
            composableLambdaInstance(
                    -1518014154,
                    false,
                    `ComposableSingletons$MineScreenKt$5`
            ) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_14: Function2<Composer, Int, Unit> =
            composableLambdaInstance(
                    -469554565,
                    false,
                    `ComposableSingletons$MineScreenKt$6`
            ) as Function2<Composer, Int, Unit>
    /**
     * Wraps the "关闭" label from $7, whose RowScope receiver makes this Function3.
     */
    internal val lambda_15: Function3<RowScope, Composer, Int, Unit> =
            composableLambdaInstance(
                    1546882525,
                    false,
                    `ComposableSingletons$MineScreenKt$7`
            ) as Function3<RowScope, Composer, Int, Unit>
    /**
     * Wraps the theme-colour title from $8. It has no receiver, so it is Function2.
     */
    internal val lambda_16: Function2<Composer, Int, Unit> =
            composableLambdaInstance(
                    -1922769692,
                    false,
                    `ComposableSingletons$MineScreenKt$8`
            ) as Function2<Composer, Int, Unit>
    /**
     * Wraps the primary-tinted "好" label from $9, which is scoped to RowScope.
     */
    internal val lambda_17: Function3<RowScope, Composer, Int, Unit> =
            composableLambdaInstance(
                    -1097947972,
                    false,
                    `ComposableSingletons$MineScreenKt$9`
            ) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_18: Function2<Composer, Int, Unit> =
            composableLambdaInstance(
                    -272632893,
                    false,
                    `ComposableSingletons$MineScreenKt$10`
            ) as Function2<Composer, Int, Unit>
    internal val lambda_19: Function3<RowScope, Composer, Int, Unit> =
            composableLambdaInstance(
                    552188827,
                    false,
                    `ComposableSingletons$MineScreenKt$11`
            ) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_20: Function2<Composer, Int, Unit> =
            composableLambdaInstance(
                    1377503906,
                    false,
                    `ComposableSingletons$MineScreenKt$13`
            ) as Function2<Composer, Int, Unit>
    internal val lambda_21: Function3<RowScope, Composer, Int, Unit> =
            composableLambdaInstance(
                    -2092641670,
                    false,
                    `ComposableSingletons$MineScreenKt$14`
            ) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_22: Function3<RowScope, Composer, Int, Unit> =
            composableLambdaInstance(
                    480322940,
                    false,
                    `ComposableSingletons$MineScreenKt$15`
            ) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_23: Function2<Composer, Int, Unit> =
            composableLambdaInstance(
                    -1267326591,
                    false,
                    `ComposableSingletons$MineScreenKt$16`
            ) as Function2<Composer, Int, Unit>
    internal val lambda_24: Function2<Composer, Int, Unit> =
            composableLambdaInstance(
                    -1321227843,
                    false,
                    `ComposableSingletons$MineScreenKt$17`
            ) as Function2<Composer, Int, Unit>
    internal val lambda_25: Function2<Composer, Int, Unit> =
            composableLambdaInstance(
                    -468151716,
                    false,
                    `ComposableSingletons$MineScreenKt$18`
            ) as Function2<Composer, Int, Unit>
    internal val lambda_26: Function2<Composer, Int, Unit> =
            composableLambdaInstance(
                    382810208,
                    false,
                    `ComposableSingletons$MineScreenKt$19`
            ) as Function2<Composer, Int, Unit>
    internal val lambda_27: Function2<Composer, Int, Unit> =
            composableLambdaInstance(
                    1669292513,
                    false,
                    `ComposableSingletons$MineScreenKt$20`
            ) as Function2<Composer, Int, Unit>
    internal val lambda_28: Function3<RowScope, Composer, Int, Unit> =
            composableLambdaInstance(
                    1207631928,
                    false,
                    `ComposableSingletons$MineScreenKt$21`
            ) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_29: Function2<Composer, Int, Unit> =
            composableLambdaInstance(
                    2032947007,
                    false,
                    `ComposableSingletons$MineScreenKt$22`
            ) as Function2<Composer, Int, Unit>
    internal val lambda_30: Function2<Composer, Int, Unit> =
            composableLambdaInstance(
                    187291385,
                    false,
                    `ComposableSingletons$MineScreenKt$24`
            ) as Function2<Composer, Int, Unit>
    internal val lambda_31: Function2<Composer, Int, Unit> =
            composableLambdaInstance(
                    1038253309,
                    false,
                    `ComposableSingletons$MineScreenKt$25`
            ) as Function2<Composer, Int, Unit>
    internal val lambda_32: Function3<RowScope, Composer, Int, Unit> =
            composableLambdaInstance(
                    141072343,
                    false,
                    `ComposableSingletons$MineScreenKt$26`
            ) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_33: Function2<Composer, Int, Unit> =
            composableLambdaInstance(
                    -1606577188,
                    false,
                    `ComposableSingletons$MineScreenKt$27`
            ) as Function2<Composer, Int, Unit>
    internal val lambda_34: Function2<Composer, Int, Unit> =
            composableLambdaInstance(
                    -320094883,
                    false,
                    `ComposableSingletons$MineScreenKt$28`
            ) as Function2<Composer, Int, Unit>
}
