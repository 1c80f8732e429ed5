package com.evdenex.niannian.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.evdenex.niannian.data.Repo
import kotlinx.coroutines.CoroutineScope

/**
 * Switches show the flags passed in here; the handlers only write to repo, so new values must
 * arrive through the caller.
 */
internal class MineScreenItem(
    private val syncCal: Boolean,
    private val scope: CoroutineScope,
    private val repo: Repo,
    private val second: Boolean,
    private val soundOn: Boolean,
    private val ctx: Context,
    private val vibrateOn: Boolean,
) {
/** --- Settings --- */
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        AppCard {
            // 日历同步开关
            SyncToCalendar(syncCal, scope, repo)
            // 提醒秒级开关
            SecondPrecision(second, scope, repo)
            // 提醒音开关：保存后同步通知通道
            SoundSwitch(soundOn, SoundSwitchHandler(scope, repo, ctx))
            // 提醒震动开关：保存后同步通知通道
            VibrateSwitch(vibrateOn, VibrateSwitchHandler(scope, repo, ctx))
        }
    }
}
