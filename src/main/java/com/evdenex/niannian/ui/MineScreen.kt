/*
 * Builds the "mine" screen: a statistics card, settings rows, reminder switches, QR entries and an
 * about section, with a family of dialogs that each show while their own MutableState flag or
 * value is set. Repo supplies the statistics and preferences, each read through loadAsync with a
 * fallback shown while it yields null. The update flow chains three helpers: runCheck sets
 * checking, then fills updateInfo or updateMsg. Accepting an update calls the top-level
 * startDownload, which sets downloading and progress and then either installs or parks the file in
 * pendingApk. exportData shares the Repo JSON, and playFrog plays a sound from the about dialog.
 */
package com.evdenex.niannian.ui

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import com.evdenex.niannian.Crash
import com.evdenex.niannian.R
import com.evdenex.niannian.calendar.CalendarSync
import com.evdenex.niannian.data.Repo
import com.evdenex.niannian.ui.theme.PALETTES
import com.evdenex.niannian.ui.theme.cardBg2
import com.evdenex.niannian.ui.theme.line
import com.evdenex.niannian.ui.theme.paletteOf
import com.evdenex.niannian.ui.theme.primary
import com.evdenex.niannian.ui.theme.primaryDark
import com.evdenex.niannian.ui.theme.primarySoft
import com.evdenex.niannian.ui.theme.primarySoftPressed
import com.evdenex.niannian.ui.theme.text1
import com.evdenex.niannian.ui.theme.text2
import com.evdenex.niannian.ui.theme.text3
import com.evdenex.niannian.update.CheckResult
import com.evdenex.niannian.update.UpdateInfo
import com.evdenex.niannian.update.Updater
import com.evdenex.niannian.util.Dates
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 提前量选项（分钟）。 */
private val REMIND_OPTIONS = listOf(
    0 to "准点", 5 to "提前 5 分钟", 30 to "提前 30 分钟",
    60 to "提前 1 小时", 1440 to "提前 1 天",
)

/** “我的”主页面：数据统计 + 分组列表。 */
@Composable
fun MineScreen(onSendQr: () -> Unit = {}, onScanQr: () -> Unit = {}) {
    // context, repo and scope are remembered once per composition, so every dialog and action
    // below works with the same Repo instance and coroutine scope.
    val context = LocalContext.current
    val repo = remember { Repo.get(context) }
    val scope = rememberCoroutineScope()

    // —— 弹窗开关 ——
    val showAbout = remember { mutableStateOf(false) }
    val showOffset = remember { mutableStateOf(false) }
    val showTheme = remember { mutableStateOf(false) }
    val showName = remember { mutableStateOf(false) }
    // Holds the text being edited in the name dialog; NameInputChanged writes it and
    // ConfirmNameAction reads it when the user saves.
    val nameInput = remember { mutableStateOf("") }
    // 崩溃日志（进入页面时读一次）
    val crashText = remember { mutableStateOf<String?>(null) }
    val showCrash = remember { mutableStateOf(false) }
    // LaunchedEffect(Unit) runs once when the screen enters composition, so a crash recorded while
    // the screen is open only appears after the screen is composed again.
    LaunchedEffect(Unit) { crashText.value = Crash.last(context) }
    // 手动检查更新的状态
    val checking = remember { mutableStateOf(false) }
    val updateInfo = remember { mutableStateOf<UpdateInfo?>(null) }
    val updateMsg = remember { mutableStateOf<String?>(null) }
    val downloading = remember { mutableStateOf(false) }
    val progress = remember { mutableStateOf(0) } // 小于 0 = 不定长
    val pendingApk = remember { mutableStateOf<File?>(null) } // 下载完成、等安装权限

    // 下载安装包，完成后交给安装弹窗（较简的一版：画面用的是下面的 startDownload）
    fun startDownload(info: UpdateInfo) {
        updateInfo.value = null
        downloading.value = true
        progress.value = -1
        scope.launch {
            // The lambda receives percentages during the download. A failed download throws.
            val apk = withContext(Dispatchers.IO) { Updater.download(context, info) { progress.value = it } }
            downloading.value = false
            pendingApk.value = apk
        }
    }

    // —— 统计 —— //
    val events = loadAsync("mine-events") { repo.events() } ?: emptyList()
    // Each loadAsync call has its own key; while it yields null, the value after ?: is shown
    // instead, for example 0 for counts and "我" for the name.
    val cats = loadAsync("mine-cats") { repo.categories() } ?: emptyList()
    val tagCount = loadAsync("mine-tags") { repo.tags().size } ?: 0
    // events.size is passed with the key, and the total sums noteCount over every event one by
    // one, e.g. three events with 2, 0 and 1 notes give 3.
    val noteTotal = loadAsync("mine-notes", events.size) { events.sumOf { repo.noteCount(it.id) } } ?: 0
    val doneMonth = loadAsync("mine-done") {
        // today minus 29 days up to today is 30 dates if both ends count, which is what the 近 30 天
        // cell label shows.
        repo.doneCountBetween(Dates.today().minusDays(29), Dates.today())
    } ?: 0
    val userName = loadAsync("mine-name") { repo.userName } ?: "我"
    val offset = loadAsync("mine-offset") { repo.defaultRemindOffset } ?: 0
    // Shown on only with the calendar permission held, so turning it on asks for it.
    val syncCal = loadAsync("mine-sync") { repo.syncCalendar && CalendarSync.hasPermission(context) } ?: true
    val secondReminder = loadAsync("mine-second") { repo.secondReminder } ?: true
    val soundOn = loadAsync("mine-sound") { repo.soundOn } ?: true
    val vibrateOn = loadAsync("mine-vib") { repo.vibrateOn } ?: true
    // themeKey is a flow that Repo.setTheme updates, so the choice shows here and in the theme at
    // once.
    val themeKey by repo.themeKey.collectAsState()

    // Each section below is one LazyColumn item; the padding keeps 16dp at the sides and 100dp of
    // empty space under the last item.
    LazyColumn(Modifier.fillMaxWidth(), contentPadding = PaddingValues(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 100.dp)) {
        item(content = MineScreenSlots.mineHeaderItem)

        // —— 头部：姓名 + 副标题 ——
        item(content = MineScreenSlots.headerSpacerItem)
        item {
            AppCard(contentPadding = PaddingValues(16.dp)) {
                // Tapping the name passes the current name, the input state and the dialog flag to
                // SuggestedNameAction.
                Text(
                    text = userName,
                    modifier = Modifier.clickable(onClick = SuggestedNameAction(userName, nameInput, showName)),
                    color = text1,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                )
                // The subtitle reuses the same events and cats lists as the statistics, so both
                // show 0 while they are still loading.
                Text(text = "${events.size} 件事 · ${cats.size} 个分类", color = text3, fontSize = 12.sp)

                // —— 统计（4 格）——
                Spacer(Modifier.height(16.dp))
                // The four StatCells each take weight 1f, so they split the row into equal
                // quarters.
                Row(Modifier.fillMaxWidth()) {
                    StatCell("事件", "${events.size}")
                    StatCell("备注", "$noteTotal")
                    StatCell("标签", "$tagCount")
                    StatCell("近 30 天完成", "$doneMonth")
                }
            }
        }

        // —— 设置分组 ——
        item(content = MineScreenSlots.preferencesSectionTitle)
        item {
            AppCard(contentPadding = PaddingValues(0.dp)) {
                SettingRow("star", "主题颜色", { showTheme.value = true }, icon = {
                    Box(Modifier.size(14.dp).background(primary, RoundedCornerShape(50)))
                    Spacer(Modifier.width(6.dp))
                    Text(text = paletteOf(themeKey).name, color = text3, fontSize = 13.5.sp)
                })
                // The label shows the matching REMIND_OPTIONS text, e.g. offset 30 gives "提前 30
                // 分钟", while a value not in the list, e.g. 15, falls back to the built string "提前
                // 15 分钟".
                SettingRow("bell", "默认提醒", { showOffset.value = true }, icon = {
                    Text(
                        text = REMIND_OPTIONS.firstOrNull { it.first == offset }?.second ?: "提前 $offset 分钟",
                        color = text3,
                        fontSize = 13.5.sp,
                    )
                })
                SettingRow("download", "导出数据", {
                    // Building the JSON and sharing it run inside a coroutine from the screen
                    // scope, not in the click callback itself.
                    scope.launch { exportData(context, repo.exportJson()) }
                }, false, icon = MineScreenSlots.exportJsonLabel)
            }
        }
        item(content = MineScreenSlots.remindSectionTitle)
        // ReminderSwitchesItem gets the loaded switch values plus repo and scope, and the content
        // it returns is invoked with this item's scope as receiver.
        item { ReminderSwitchesItem(syncCal, scope, repo, secondReminder, soundOn, context, vibrateOn)(this) }
        item(content = MineScreenSlots.changePhoneSectionTitle)
        item { QrItem(onSendQr, onScanQr)(this) }

        // —— 关于分组 ——
        if (crashText.value != null) item { CrashLogItem(showCrash)(this) }
        item { AboutItem(showAbout)(this) }
        item(content = MineScreenSlots.bottomSpacerItem)
    }

    // —— 弹窗 ——
    // 崩溃详情（+ 复制）
    if (showCrash.value) {
        // Both buttons get crashText and showCrash, so copying or clearing can also close the
        // dialog and update the row.
        AlertDialog(
            onDismissRequest = { showCrash.value = false },
            confirmButton = {
                TextButton(onClick = copyCrashLogAction(context, crashText, showCrash), content = MineScreenSlots.crashCopyLabel)
            },
            dismissButton = {
                // 清除 removes the saved log for good (Crash.clear), not only this screen's copy.
                TextButton(onClick = clearCrashAction(context, crashText, showCrash), content = MineScreenSlots.crashClearLabel)
            },
            title = MineScreenSlots.crashDialogTitle,
            text = {
                Column(
                    Modifier
                        .fillMaxWidth()
                        .height(300.dp)
                        .verticalScroll(rememberScrollState()),
                ) {
                    // The log sits in a 300dp high scrolling column so long stack traces do not
                    // stretch the dialog.
                    Text(text = crashText.value ?: "", color = text2, fontSize = 10.5.sp, lineHeight = 15.sp)
                }
            },
        )
    }
    // 主题颜色选择
    if (showTheme.value) {
        // Closing by tapping outside and closing with the button use the same DismissThemeDialog
        // action on showTheme.
        AlertDialog(
            onDismissRequest = DismissThemeDialog(showTheme),
            confirmButton = { TextButton(onClick = DismissThemeDialog(showTheme), content = MineScreenSlots.themeCloseLabel) },
            title = MineScreenSlots.themeDialogTitle,
            text = {
                Column {
                    PALETTES.forEach { palette ->
                        val sel = palette.key == themeKey
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .pressable(
                                    RoundedCornerShape(10.dp),
                                    if (sel) Color(palette.primary).copy(alpha = 0.12f) else Color.Transparent,
                                    Color(palette.primary).copy(alpha = 0.22f),
                                    // Saving the key switches the theme immediately, and the dialog
                                    // closes on the same tap.
                                    onClick = ApplyThemeAction(repo, palette, showTheme),
                                )
                                .padding(horizontal = 10.dp, vertical = 10.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Box(Modifier.size(26.dp).background(Color(palette.primary), RoundedCornerShape(50)))
                            Spacer(Modifier.width(12.dp))
                            Text(
                                text = palette.name,
                                modifier = Modifier.weight(1f),
                                color = if (sel) Color(palette.primary) else text1,
                                fontSize = 14.sp,
                                fontWeight = if (sel) FontWeight.SemiBold else FontWeight.Normal,
                            )
                            // Only the selected palette draws the done icon, tinted with that
                            // palette's own colour rather than the current theme colour.
                            if (sel) Icon(iconOf("done"), null, modifier = Modifier.size(18.dp), tint = Color(palette.primary))
                        }
                    }
                    Spacer(Modifier.height(6.dp))
                    Text(text = "主题色会立即生效，也只会影响界面，不影响已保存的提醒。", color = text3, fontSize = 11.5.sp)
                }
            },
        )
    }

    // 关于
    if (showAbout.value) {
        AlertDialog(
            onDismissRequest = DismissAboutDialog(showAbout),
            confirmButton = { TextButton(onClick = DismissAboutDialog(showAbout), content = MineScreenSlots.aboutCloseLabel) },
            title = MineScreenSlots.aboutDialogTitle,
            text = {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // 点青蛙叫一声
                    Box(
                        Modifier.size(88.dp).clip(RoundedCornerShape(24.dp)).background(primarySoft)
                            .clickable { playFrog(context) },
                        contentAlignment = Alignment.Center,
                    ) {
                        Image(painterResource(R.drawable.ic_launcher_frog), "蛙蛙", modifier = Modifier.size(66.dp))
                    }
                    Spacer(Modifier.height(8.dp))
                    Text(text = "v1.4.17 · 事件提醒", color = text2, fontSize = 13.sp)
                    Spacer(Modifier.height(14.dp))
                    // 检查更新入口
                    Row(
                        Modifier
                            .fillMaxWidth()
                            // A new check is skipped while a check or download is running, so
                            // the checking and downloading dialogs never overlap. The About dialog
                            // closes either way.
                            .pressable(
                                RoundedCornerShape(12.dp), cardBg2, primarySoftPressed,
                                onClick = CheckUpdateAction(showAbout, scope, checking, downloading, updateInfo, updateMsg),
                            )
                            .padding(horizontal = 14.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(iconOf("refresh"), null, modifier = Modifier.size(18.dp), tint = primary)
                        Spacer(Modifier.width(9.dp))
                        Text(text = "检查更新", modifier = Modifier.weight(1f), color = text1, fontSize = 14.sp)
                        Icon(iconOf("more"), null, modifier = Modifier.size(16.dp), tint = text3)
                    }
                    Spacer(Modifier.height(10.dp))
                    Text(
                        text = "一件事别忘了，就记在这里；想起什么，随手加一条备注，挂上分类标签。提醒会同步进手机系统日历，由系统准点叫醒你。",
                        color = text2,
                        fontSize = 13.sp,
                    )
                    Spacer(Modifier.height(10.dp))
                    Text(text = "数据只在本机 · 无需注册 · 仅「检查更新」时联网", color = text3, fontSize = 12.sp)
                }
            },
        )
    }

    // The offset dialog lists every REMIND_OPTIONS entry, and each row hands its minutes to
    // SaveRemindOffsetAction.
    if (showOffset.value) {
        AlertDialog(
            onDismissRequest = DismissOffsetDialog(showOffset),
            confirmButton = { TextButton(onClick = DismissOffsetDialog(showOffset), content = MineScreenSlots.offsetOkLabel) },
            title = MineScreenSlots.offsetDialogTitle,
            text = {
                Column {
                    REMIND_OPTIONS.forEach { (mins, label) ->
                        val selOff = mins == offset
                        Row(
                            Modifier.fillMaxWidth().pressable(
                                RoundedCornerShape(10.dp),
                                if (selOff) primary.copy(alpha = 0.12f) else Color.Transparent,
                                primary.copy(alpha = 0.22f),
                                onClick = SaveRemindOffsetAction(scope, repo, mins, showOffset),
                            ).padding(horizontal = 12.dp, vertical = 11.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(text = label, modifier = Modifier.weight(1f),
                                color = if (selOff) primary else text1, fontSize = 14.sp)
                            if (selOff) Icon(iconOf("done"), null, modifier = Modifier.size(18.dp), tint = primary)
                        }
                    }
                }
            },
        )
    }

    // 修改名字
    if (showName.value) {
        // The name dialog edits nameInput; only the save button passes it to ConfirmNameAction,
        // while cancelling or tapping outside just lowers showName.
        AlertDialog(
            onDismissRequest = DismissNameDialog(showName),
            confirmButton = {
                TextButton(onClick = ConfirmNameAction(scope, nameInput, repo, showName), content = MineScreenSlots.nameSaveLabel)
            },
            dismissButton = { TextButton(onClick = DismissNameDialog(showName), content = MineScreenSlots.nameCancelLabel) },
            title = MineScreenSlots.nameDialogTitle,
            text = {
                TextField(
                    value = nameInput.value,
                    onValueChange = NameInputChanged(nameInput),
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = TextStyle(color = text1, fontSize = 15.sp),
                    placeholder = MineScreenSlots.namePlaceholder,
                    singleLine = true,
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = cardBg2,
                        unfocusedContainerColor = cardBg2,
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                    ),
                )
            },
        )
    }

    // —— 检查更新 ——
    if (checking.value) {
        // An empty onDismissRequest and no button mean this dialog cannot be closed by the user;
        // it goes away only when runCheck sets checking back to false.
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {},
            title = { Text("检查更新") },
            text = { Text("正在检查…") },
        )
    }
    // One message dialog serves the latest-version note, a failed check and a failed download;
    // clearing updateMsg closes it.
    if (updateMsg.value != null) {
        AlertDialog(
            onDismissRequest = ClearUpdateMsg(updateMsg),
            confirmButton = { TextButton(onClick = ClearUpdateMsg(updateMsg), content = MineScreenSlots.updateMessageOkLabel) },
            title = MineScreenSlots.updateMessageTitle,
            text = { Text(updateMsg.value ?: "", color = text2, fontSize = 14.sp, lineHeight = 21.sp) },
        )
    }
    // A non-null updateInfo shows the offer; accepting calls the eight-argument top-level
    // startDownload, and declining only clears updateInfo.
    updateInfo.value?.let { info ->
        UpdateAvailableDialog(
            info,
            { startDownload(scope, updateInfo, downloading, progress, context, pendingApk, updateMsg, info) },
            { updateInfo.value = null },
        )
    }
    // —— 下载进度 ——
    if (downloading.value) {
        // Like the checking dialog, this one cannot be dismissed and stays until startDownload
        // sets downloading to false after success or failure.
        AlertDialog(
            onDismissRequest = {},
            confirmButton = MineScreenSlots.downloadProgressEmptyButton,
            title = MineScreenSlots.downloadProgressTitle,
            text = {
                Column {
                    // A negative progress shows the indeterminate text and bar; a value such as 40
                    // shows "已下载 40%" with a determinate bar.
                    Text(
                        text = if (progress.value < 0) "正在下载…" else "已下载 ${progress.value}%",
                        color = text2,
                        fontSize = 14.sp,
                    )
                    Spacer(Modifier.height(10.dp))
                    if (progress.value >= 0) {
                        LinearProgressIndicator(
                            progress = ProgressFraction(progress),
                            modifier = Modifier.fillMaxWidth(),
                            color = primary,
                            trackColor = line,
                        )
                    } else {
                        LinearProgressIndicator(modifier = Modifier.fillMaxWidth(), color = primary, trackColor = line)
                    }
                }
            },
        )
    }
    // —— 下载完成，还要安装权限 ——
    pendingApk.value?.let { apk ->
        val canInstall = Updater.canInstall(context)
        AlertDialog(
            onDismissRequest = ClearPendingApk(pendingApk),
            confirmButton = {
                // Without permission the user is sent to grant it. pendingApk stays set, so the
                // prompt is still here to install once permission is granted.
                TextButton(onClick = InstallOrSettingsAction(canInstall, context, apk, pendingApk)) {
                    InstallButtonLabel(canInstall)(this)
                }
            },
            dismissButton = { TextButton(onClick = ClearPendingApk(pendingApk), content = MineScreenSlots.installLaterLabel) },
            title = MineScreenSlots.installPermissionTitle,
            text = MineScreenSlots.installPermissionText,
        )

    }
}

/**
 * Checks for an update unless a check or a download is already running.
 * An available update is stored in [updateInfo]; otherwise a message goes to [updateMsg].
 */
internal fun runCheck(
    scope: CoroutineScope,
    checking: MutableState<Boolean>,
    downloading: MutableState<Boolean>,
    updateInfo: MutableState<UpdateInfo?>,
    updateMsg: MutableState<String?>
) {
    // The guard skips a new check while one is running or a download is in progress, so two checks
    // never run at once.
    if (!checking.value && !downloading.value) {
        checking.value = true
        scope.launch {
            // The check runs on the IO dispatcher; the result is handled back in the scope's own
            // context, where the states are written.
            val result = withContext(Dispatchers.IO) { Updater.check() }
            // checking is lowered before the result is stored, so the "正在检查…" dialog is gone when
            // the result or message dialog appears.
            checking.value = false
            when (result) {
                is CheckResult.Available -> updateInfo.value = result.info
                // Failed carries its own message, which is shown as is; Latest gets a fixed text.
                CheckResult.Latest -> updateMsg.value = "当前已是最新版本（v1.4.17）"
                is CheckResult.Failed -> updateMsg.value = result.message
            }
        }
    }
}

/**
 * Downloads the APK of [info] while reporting [progress]. Installs it right away when
 * allowed, otherwise keeps it in [pendingApk] until install permission is granted.
 */
private fun startDownload(
    scope: CoroutineScope,
    updateInfo: MutableState<UpdateInfo?>,
    downloading: MutableState<Boolean>,
    progress: MutableState<Int>,
    ctx: Context,
    pendingApk: MutableState<File?>,
    updateMsg: MutableState<String?>,
    info: UpdateInfo
) {
    // Clearing updateInfo first closes the offer dialog before the progress dialog opens.
    updateInfo.value = null
    downloading.value = true
    // Starting at 0 rather than a negative value makes the progress dialog show a determinate bar
    // and "已下载 0%" from the start.
    progress.value = 0
    scope.launch {
        try {
            val apk = withContext(Dispatchers.IO) {
                // Each progress callback writes the value straight into the state that the
                // progress dialog reads.
                Updater.download(ctx, info) { progress.value = it }
            }
            downloading.value = false
            // With install permission the APK is installed at once; without it the file waits in
            // pendingApk, which opens the permission dialog.
            if (Updater.canInstall(ctx)) {
                Updater.install(ctx, apk)
            } else {
                pendingApk.value = apk
            }
        } catch (e: Exception) {
            // downloading is reset on failure too, otherwise the progress dialog, which cannot be
            // dismissed, would stay open; e.g. a message "timeout" shows "下载失败：timeout", and a
            // null message shows "下载失败：请重试".
            downloading.value = false
            updateMsg.value = "下载失败：" + (e.message ?: "请重试")
        }
    }
}

@Composable
private fun RowScope.StatCell(label: String, value: String) {
    // weight(1f) comes from the RowScope receiver, so StatCell can only be placed inside a Row,
    // where it takes an equal share.
    Column(
        modifier = Modifier.weight(1f),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(value, color = primaryDark, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(4.dp))
        Text(label, color = text3, fontSize = 11.sp)
    }
}

/** Writes [json] to a cache file and offers it through the system share sheet. */
fun exportData(ctx: Context, json: String) {
    try {
        // The export always uses the same cache file name, so each export overwrites the previous
        // one.
        val file = File(ctx.cacheDir, "wawa-export.json")
        file.writeText(json)
        // The authority string must match a FileProvider declared in the app manifest, and the
        // cache directory must be among its configured paths, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(ctx, "com.evdenex.niannian.fileprovider", file)
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "application/json"
            putExtra(Intent.EXTRA_STREAM, uri)
            // The read grant lets the app chosen in the share sheet open the content URI without
            // any storage permission.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // FLAG_ACTIVITY_NEW_TASK lets the chooser start even when ctx is not an Activity; any
        // exception in these steps is caught and ignored, so a failed export shows nothing.
        ctx.startActivity(
            Intent.createChooser(intent, "导出蛙蛙代叫数据")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    } catch (_: Exception) {
    }
}

// A selectable option row: a round radio marker followed by a title and a description.
@Composable
fun ModeOption(title: String, desc: String, selected: Boolean, onClick: () -> Unit) {
    // When not selected, bg and pressed are both cardBg2, so only the selected option changes
    // colour while pressed.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .pressable(
                shape = RoundedCornerShape(12.dp),
                bg = if (selected) primarySoft else cardBg2,
                pressed = if (selected) primarySoftPressed else cardBg2,
                onClick = onClick,
            )
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The marker is an 18dp circle, filled with primary when selected and with the line colour
        // otherwise.
        Box(
            modifier = Modifier.size(18.dp).clip(RoundedCornerShape(50)).background(if (selected) primary else line),
            contentAlignment = Alignment.Center,
        ) {
            // A 7dp white dot inside the filled circle marks the selected option.
            if (selected) Box(modifier = Modifier.size(7.dp).clip(RoundedCornerShape(50)).background(Color.White))
        }
        Spacer(modifier = Modifier.width(10.dp))
        Column {
            Text(title, color = text1, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Text(desc, color = text3, fontSize = 11.5.sp)
        }
    }
}

// Plays the frog sound once and releases the player when done; any failure is ignored.
private fun playFrog(ctx: android.content.Context) {
    runCatching {
        // MediaPlayer.create returns null when the sound cannot be prepared; runCatching is
        // inline, so this return exits playFrog itself.
        val player = MediaPlayer.create(ctx, R.raw.frog) ?: return
        // Releasing in the completion listener frees each player after its one playback, so
        // repeated taps do not keep players alive.
        player.setOnCompletionListener { it.release() }
        player.start()
    }
}
