/*
 * Wraps ScreenHeader in a LazyItemScope lambda so the title, counts and tab-aware add button can
 * sit as an item in a lazy list.
 */
package com.evdenex.niannian.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.evdenex.niannian.data.Category
import com.evdenex.niannian.data.Tag

/**
 * Counts come from the list sizes, e.g. 3 categories and 5 tags give "3 个分类 · 5 个标签".
 */
internal fun CategoriesHeaderItem(
    cats: List<Category>,
    tags: List<Tag>,
    tab: MutableState<Int>,
    creating: MutableState<Boolean>,
    tagErr: MutableState<String?>,
    creatingTag: MutableState<Boolean>,
): @Composable LazyItemScope.() -> Unit = {
    ScreenHeader(
        "分类与标签",
        "${cats.size} 个分类 · ${tags.size} 个标签",
        CategoriesAddButtonContent(tab, creating, tagErr, creatingTag)
    )
}
