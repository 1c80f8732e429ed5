/*
 * Persists a category form by adding it when editing is null and updating it otherwise, then
 * resets both form states.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState
import com.evdenex.niannian.data.Category
import com.evdenex.niannian.data.Repo

// 新增 / 编辑分类
internal suspend fun saveCategory(
    repo: Repo,
    name: String,
    icon: String,
    color: Int,
    editing: MutableState<Category?>,
    creating: MutableState<Boolean>
) {
    val editedCategory = editing.value
    // copy keeps the id and other fields of the edited category and replaces only name, icon and
    // color.
    if (editedCategory == null) repo.addCategory(name, icon, color)
    else repo.updateCategory(editedCategory.copy(name = name, icon = icon, color = color))
    // Both states are reset only after the repo call returns, so a thrown exception leaves them
    // set.
    creating.value = false
    editing.value = null
}
