package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

import com.evdenex.niannian.data.Category

/**
 * Click handler object that makes category the category being edited.
 */
internal class CategoriesScreenSetEditing(
    private val category: Category,
    private val editing: MutableState<Category?>,
) : () -> Unit {
    override fun invoke() {
        editing.value = category
    }
}
