/*
 * Saves the captured minutes as the repo's default reminder offset in a coroutine and closes the
 * offset dialog.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

import com.evdenex.niannian.data.Repo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SaveRemindOffsetAction(
    private val scope: CoroutineScope,
    private val repo: Repo,
    private val minutes: Int,
    private val showOffset: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The dialog close does not wait for the launched save to finish.
        scope.launch { repo.defaultRemindOffset = minutes }; showOffset.value = false
    }
}
