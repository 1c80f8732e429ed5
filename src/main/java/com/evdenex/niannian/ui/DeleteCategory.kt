package com.evdenex.niannian.ui

import com.evdenex.niannian.data.Category
import com.evdenex.niannian.data.Repo

/**
 * Deletes by id only; other fields of category are ignored.
 */
internal suspend fun deleteCategory(repo: Repo, category: Category) {
    repo.deleteCategory(category.id)
}
