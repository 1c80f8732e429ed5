package com.evdenex.niannian.ui

import com.evdenex.niannian.data.Category
import com.evdenex.niannian.data.Repo

/**
 * Deletes by id only; other fields of cur are ignored.
 */
internal suspend fun deleteCategory(repo: Repo, cur: Category) {
    repo.deleteCategory(cur.id)
}
