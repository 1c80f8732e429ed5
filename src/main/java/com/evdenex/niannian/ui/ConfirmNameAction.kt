/*
 * Confirms the name dialog: non-blank input is saved trimmed to the repo in a coroutine, and the
 * dialog always closes.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

import com.evdenex.niannian.data.Repo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ConfirmNameAction(
    private val scope: CoroutineScope,
    private val nameInput: MutableState<String>,
    private val repo: Repo,
    private val showName: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Blank input skips the save; the input is read when the coroutine runs, so "  abc " is
        // stored as "abc".
        if (nameInput.value.isNotBlank()) scope.launch {
            repo.userName =
                nameInput.value.trim()
        }; showName.value = false
    }
}
