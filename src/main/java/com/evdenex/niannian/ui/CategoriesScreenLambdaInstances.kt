@file:Suppress("UNCHECKED_CAST")

package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.unit.sp
import com.evdenex.niannian.ui.theme.text3

/**
 * A checked `as Function3<…>` throws here: Kotlin's arity check takes the first FunctionN a
 * ComposableLambda implements, which is Function2. This unchecked cast lets the lambda be used as
 * the Function3 it also is.
 */
internal fun <T> ComposableLambda.asFunction(): T = this as T

/**
 * Each wrapper's integer is the group key Compose uses to match the lambda across recompositions,
 * so keep each one unique and unchanged.
 */
internal val noTagsCardContentInstance = composableLambdaInstance(710874449, false, NoTagsCardContent).asFunction<Function3<ColumnScope, Composer, Int, Unit>>()

/**
 * The cast type must match the slot it fills: RowScope here, ColumnScope for
 * noTagsCardContentInstance, no receiver for tagNamePlaceholderInstance.
 */
internal val categorySaveLabelInstance = composableLambdaInstance(-2092437319, false, CategorySaveLabel).asFunction<Function3<RowScope, Composer, Int, Unit>>()

internal val categoryDeleteLabelInstance = composableLambdaInstance(384457046, false, CategoryDeleteLabel).asFunction<Function3<RowScope, Composer, Int, Unit>>()

internal val categoryCancelLabelInstance = composableLambdaInstance(918014943, false, CategoryCancelLabel).asFunction<Function3<RowScope, Composer, Int, Unit>>()

internal val tagNamePlaceholderInstance = composableLambdaInstance(-1237824078, false, TagNamePlaceholder) as Function2<Composer, Int, Unit>

internal val tagSaveLabelInstance = composableLambdaInstance(244666252, false, TagSaveLabel).asFunction<Function3<RowScope, Composer, Int, Unit>>()

internal val tagDeleteLabelInstance = composableLambdaInstance(1866548687, false, TagDeleteLabel).asFunction<Function3<RowScope, Composer, Int, Unit>>()

internal val tagCancelLabelInstance = composableLambdaInstance(1415895718, false, TagCancelLabel).asFunction<Function3<RowScope, Composer, Int, Unit>>()

internal val categoryNamePlaceholder: @Composable () -> Unit = {
	Text(
		text = "分类名称",
		color = text3,
		fontSize = 15.sp,
	)
}
