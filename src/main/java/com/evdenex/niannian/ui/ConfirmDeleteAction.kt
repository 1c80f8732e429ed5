/*
 * Closes the delete dialog at once, then runs DeleteEventAction in the given coroutine scope,
 * which deletes the event and then calls onBack.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState
import com.evdenex.niannian.data.Event
import com.evdenex.niannian.data.Repo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ConfirmDeleteAction(
    private val scope: CoroutineScope,
    private val showDelete: MutableState<Boolean>,
    private val repo: Repo,
    private val event: Event,
    private val onBack: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        showDelete.value = false
        // onBack runs inside this coroutine, only after deleteEvent returns.
        scope.launch { DeleteEventAction(repo, event, onBack).invoke() }
    }
}
