package com.evdenex.niannian.ui

import android.content.Context
import com.evdenex.niannian.alarm.Channels
import com.evdenex.niannian.data.Repo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SoundSwitchHandler(private val scope: CoroutineScope, private val repo: Repo, private val ctx: Context) : (Boolean) -> Unit {
    override fun invoke(on: Boolean) {
        // Channels.sync starts only after soundOn is saved, in the same coroutine; invoke itself
        // returns before either runs.
        scope.launch { repo.soundOn = on; Channels.sync(ctx) }
    }
}
