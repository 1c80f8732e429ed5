/*
 * Builds the reminder settings card of four switch rows: calendar sync, second reminder, sound and
 * vibration. Each switch shows the value passed in and saves changes through Repo on the given
 * scope, so it only moves once the caller recomposes with the saved value. Tapping the row calls
 * the same handler as the switch, passing the negation of the current value.
 */
package com.evdenex.niannian.ui

import android.Manifest
import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.evdenex.niannian.calendar.CalendarSync
import com.evdenex.niannian.data.Repo
import com.evdenex.niannian.ui.theme.primary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ReminderSwitchesItem(
    private val syncCal: Boolean,
    private val scope: CoroutineScope,
    private val repo: Repo,
    private val secondReminder: Boolean,
    private val soundOn: Boolean,
    private val ctx: Context,
    private val vibrateOn: Boolean,
) {
/** --- Settings --- */
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        AppCard(contentPadding = PaddingValues(0.dp)) {
            // 日历同步开关
            SyncToCalendar(syncCal, scope, repo)
            // 二次提醒开关
            SecondReminderSwitch(secondReminder, scope, repo)
            // 提醒音开关：保存后同步通知通道
            SoundSwitch(soundOn, SoundSwitchHandler(scope, repo, ctx))
            // 提醒震动开关：保存后同步通知通道
            VibrateSwitch(vibrateOn, VibrateSwitchHandler(scope, repo, ctx))
        }
    }
}

/** 开关放在设置行的右侧；点整行和点开关一样。 */
private fun switchSlot(checked: Boolean, onChange: (Boolean) -> Unit): @Composable () -> Unit = {
    Switch(checked = checked, onCheckedChange = onChange, colors = SwitchDefaults.colors(checkedTrackColor = primary))
}

/** 同步到系统日历：打开时缺日历权限就先申请；开则重建、关则清空系统日历里的事件。 */
@Composable
fun SyncToCalendar(syncCal: Boolean, scope: CoroutineScope, repo: Repo) {
    val ctx = LocalContext.current
    // Stores the flag and then calls rebuildCalendar in the same coroutine, so the rebuild starts
    // only after the new value is set.
    val save: (Boolean) -> Unit = { on -> scope.launch { repo.syncCalendar = on; repo.rebuildCalendar() } }
    // Refused permissions leave the switch off.
    val permLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { granted ->
        if (granted.values.all { it }) save(true)
    }
    // Only turning on without permission goes through the request; turning off, or turning on with
    // permission already held, saves at once. For example, when the switch is off and permission
    // is missing, a tap asks for both calendar permissions and saves true only if both are
    // granted.
    val onChange: (Boolean) -> Unit = { on ->
        if (on && !CalendarSync.hasPermission(ctx)) {
            permLauncher.launch(arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR))
        } else save(on)
    }
    SettingRow("calendar", "同步到系统日历", { onChange(!syncCal) }, icon = switchSlot(syncCal, onChange))
}

/** 二次提醒：App 自己的闹钟；改完重排（关掉时全部取消）。 */
@Composable
fun SecondReminderSwitch(secondReminder: Boolean, scope: CoroutineScope, repo: Repo) {
    // Follows the same order as calendar sync: store the flag, then call refreshAlarms. There is
    // no permission step.
    val onChange: (Boolean) -> Unit = { on -> scope.launch { repo.secondReminder = on; repo.refreshAlarms() } }
    SettingRow("alarm", "二次提醒", { onChange(!secondReminder) }, icon = switchSlot(secondReminder, onChange))
}

/**
 * Unlike the two switches above, this one does no saving itself; the onChange passed in receives
 * the new value.
 */
@Composable
fun SoundSwitch(soundOn: Boolean, onChange: (Boolean) -> Unit) {
    SettingRow("sound", "提醒音", { onChange(!soundOn) }, icon = switchSlot(soundOn, onChange))
}

@Composable
fun VibrateSwitch(vibrateOn: Boolean, onChange: (Boolean) -> Unit) {
    SettingRow("vibration", "提醒震动", { onChange(!vibrateOn) }, false, icon = switchSlot(vibrateOn, onChange))
}
