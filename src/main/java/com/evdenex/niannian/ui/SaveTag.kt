/*
 * Persists a tag name by renaming the edited tag or adding a new one; success clears the form
 * states and error, failure sets tagErr.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState
import com.evdenex.niannian.data.Repo
import com.evdenex.niannian.data.Tag

internal suspend fun saveTag(
    repo: Repo,
    name: String,
    editingTag: MutableState<Tag?>,
    creatingTag: MutableState<Boolean>,
    tagErr: MutableState<String?>
) {
    val editedTag = editingTag.value
    // Both repo calls report the outcome as a Boolean that decides the branch below.
    val ok = if (editedTag != null) repo.renameTag(editedTag.id, name)
    else repo.addTag(name)
    if (ok) {
        creatingTag.value = false
        editingTag.value = null
        tagErr.value = null
    } else {
        // Editing states are left untouched here, so the entered name can be changed and saved
        // again.
        tagErr.value = "已有同名标签，换个名字"
    }
}
