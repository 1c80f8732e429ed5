package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.evdenex.niannian.data.Repo
import kotlinx.coroutines.CoroutineScope

internal class ConfirmImportAction(
    private val askMode: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val got: SnapshotStateMap<Int, String>,
    private val repo: Repo,
    private val busy: MutableState<Boolean>,
    private val total: MutableState<Int>,
    private val result: MutableState<String?>,
    private val integrityError: MutableState<String?>
) : () -> Unit {
    /**
     * Closes the prompt first, then runs doImport with these same state holders.
     */
    override fun invoke() {
        askMode.value = false
        doImport(
            scope,
            got,
            repo,
            busy,
            total,
            result,
            integrityError,
            true
        )
    }
}
