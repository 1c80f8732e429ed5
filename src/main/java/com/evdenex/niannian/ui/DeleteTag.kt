package com.evdenex.niannian.ui

import com.evdenex.niannian.data.Repo
import com.evdenex.niannian.data.Tag

/**
 * Deletes by id only; the rest of t is ignored.
 */
internal suspend fun deleteTag(repo: Repo, t: Tag) {
    repo.deleteTag(t.id)
}
