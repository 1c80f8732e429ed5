package com.evdenex.niannian.ui

import com.evdenex.niannian.data.Repo
import com.evdenex.niannian.data.Tag

/**
 * Deletes by id only; the rest of tag is ignored.
 */
internal suspend fun deleteTag(repo: Repo, tag: Tag) {
    repo.deleteTag(tag.id)
}
