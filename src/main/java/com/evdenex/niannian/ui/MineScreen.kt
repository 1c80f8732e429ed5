package com.evdenex.niannian.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdenex.niannian.Crash
import com.evdenex.niannian.R
import com.evdenex.niannian.data.Repo
import com.evdenex.niannian.ui.theme.PALETTES
import com.evdenex.niannian.ui.theme.cardBg2
import com.evdenex.niannian.ui.theme.line
import com.evdenex.niannian.ui.theme.primary
import com.evdenex.niannian.ui.theme.primarySoft
import com.evdenex.niannian.ui.theme.primarySoftPressed
import com.evdenex.niannian.ui.theme.text1
import com.evdenex.niannian.ui.theme.text2
import com.evdenex.niannian.ui.theme.text3
import com.evdenex.niannian.update.UpdateInfo
import com.evdenex.niannian.util.Dates
import java.io.File
import kotlinx.coroutines.launch

/** 提前量选项（分钟）。 */
private val REMIND_OPTIONS = listOf(
    0 to "准点", 5 to "提前 5 分钟", 30 to "提前 30 分钟",
    60 to "提前 1 小时", 1440 to "提前 1 天",
)

/** “我的”主页面：数据统计 + 分组列表。 */
@Composable
fun MineScreen(onSendQr: () -> Unit = {}, onScanQr: () -> Unit = {}) {
    val context = LocalContext.current
    val repo = remember { Repo.get(context) }
    val scope = rememberCoroutineScope()

    // —— 弹窗开关 ——
    var showAbout by remember { mutableStateOf(false) }
    var showOffset by remember { mutableStateOf(false) }
    var showTheme by remember { mutableStateOf(false) }
    var showName by remember { mutableStateOf(false) }
    var nameInput by remember { mutableStateOf("") }
    // 崩溃日志（进入页面时读一次）
    var crashText by remember { mutableStateOf<String?>(null) }
    var showCrash by remember { mutableStateOf(false) }
    // The crash log is read once each time the screen enters composition. The "崩溃日志" entry below
    // appears only while it is non-null.
    LaunchedEffect(Unit) { crashText = Crash.last(context) }
    // 手动检查更新的状态
    var checking by remember { mutableStateOf(false) }
    var updateInfo by remember { mutableStateOf<UpdateInfo?>(null) }
    var updateMsg by remember { mutableStateOf<String?>(null) }
    var downloading by remember { mutableStateOf(false) }
    var progress by remember { mutableStateOf(0) } // 小于 0 = 不定长
    var pendingApk by remember { mutableStateOf<File?>(null) } // 下载完成待安装

    // 下载安装包，完成后交给安装弹窗
    fun startDownload(info: UpdateInfo) {
        // Clear the update offer first so its dialog closes before the progress dialog appears.
        updateInfo = null
        downloading = true
        // Negative progress means indeterminate. The dialog shows a spinning bar until the first
        // percentage arrives from the download callback.
        progress = -1
        scope.launch {
            // The lambda receives percentages during the download. A null result means the
            // download failed, and the failure message is shown instead of the install prompt.
            val apk = com.evdenex.niannian.update.Updater.download(context, info) { progress = it }
            downloading = false
            if (apk != null) pendingApk = apk else updateMsg = "下载失败，请稍后再试。"
        }
    }

    // —— 统计 —— //
    val events = loadAsync("mine-events") { repo.events() } ?: emptyList()
    val cats = loadAsync("mine-cats") { repo.categories() } ?: emptyList()
    val tagCount = loadAsync("mine-tags") { repo.tags().size } ?: 0
    // events.size is passed with the key so the total can follow the event list once it loads.
    // Until then events is empty and the sum is 0. Each event costs one noteCount call.
    val noteTotal = loadAsync("mine-notes", events.size) { events.sumOf { repo.noteCount(it.id) } } ?: 0
    val doneMonth = loadAsync("mine-done") {
        // Going back 29 days and ending today spans 30 calendar days.
        repo.doneCountBetween(Dates.today().minusDays(29), Dates.today())
    } ?: 0
    // These fallbacks are what the screen shows while a value is still loading or comes back null.
    val userName = loadAsync("mine-name") { repo.userName } ?: "我"
    val offset = loadAsync("mine-offset") { repo.defaultRemindOffset } ?: 0
    val syncCal = loadAsync("mine-sync") { repo.syncCalendar } ?: true
    val second = loadAsync("mine-second") { repo.secondReminder } ?: true
    val soundOn = loadAsync("mine-sound") { repo.soundOn } ?: true
    val vibrateOn = loadAsync("mine-vib") { repo.vibrateOn } ?: true
    // themeKey is a holder read through value. The theme dialog writes to the same holder, so the
    // choice applies at once.
    val themeKey = loadAsync("mine-theme") { repo.themeKey.value } ?: "green"

    LazyColumn(Modifier.fillMaxWidth(), contentPadding = PaddingValues(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 100.dp)) {


        // —— 头部：姓名 + 副标题 ——
        item { Spacer(Modifier.height(12.dp)) }
        item {
            Column {
                Text(
                    text = userName,
                    modifier = Modifier.clickable {
                        // The dialog's field starts with the current name. That is the "我"
                        // fallback if no name has loaded yet.
                        nameInput = userName
                        showName = true
                    },
                )
                Text(text = "${events.size} / ${cats.size}")
            }
        }

        // —— 统计（4 格）——
        item { Spacer(Modifier.height(16.dp)) }
        item {
            Column {
                Text(text = "${events.size} / $noteTotal / $tagCount / $doneMonth")
            }
        }

        // —— 设置分组 ——


        item { Spacer(Modifier.height(16.dp)) }
        item {
            Column {
                Text(text = "$themeKey", modifier = Modifier.clickable { showTheme = true })
                Text(
                    text = "${if (offset == 0) "准点" else "提前"}",
                    modifier = Modifier.clickable { showOffset = true },
                )
            }
        }
        item { Spacer(Modifier.height(16.dp)) }
        item {
            Column {
                Text(text = "$syncCal = $second = $soundOn = $vibrateOn = ")
            }
        }
        item { Spacer(Modifier.height(16.dp)) }
        item {
            Column {
                TextButton(onClick = onSendQr) { Text("发送二维码") }
                TextButton(onClick = onScanQr) { Text("扫一扫") }
            }
        }


        // —— 关于分组 ——
        if (crashText != null) item {
            Column { Text(text = "崩溃日志", modifier = Modifier.clickable { showCrash = true }) }
        }
        item { Column { Text(text = "版本", modifier = Modifier.clickable { showAbout = true }) } }
        item { Spacer(Modifier.height(16.dp)) }
    }

    // —— 弹窗 ——
    // 崩溃详情（+ 复制）
    if (showCrash) {
        AlertDialog(
            onDismissRequest = { showCrash = false },
            confirmButton = {
                TextButton(onClick = {
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("crash", crashText ?: ""))
                    showCrash = false
                }) {
                    Text("复制")
                }
            },
            dismissButton = {
                TextButton(onClick = {
                    crashText = null
                    showCrash = false
                }) {
                    Text("清除")
                }
            },
            title = { Text("崩溃日志") },
            text = {
                Column(
                    Modifier
                        .fillMaxWidth()
                        .height(300.dp)
                        .verticalScroll(rememberScrollState()),
                ) {
                    Text(text = crashText ?: "", color = text2, fontSize = 10.5.sp, lineHeight = 15.sp)
                }
            },
        )
    }
    // 主题颜色选择
    if (showTheme) {
        AlertDialog(
            onDismissRequest = { showTheme = false },
            confirmButton = { TextButton(onClick = { showTheme = false }) { Text("关闭") } },
            title = { Text("主题颜色") },
            text = {
                Column {
                    PALETTES.forEach { p ->
                        val sel = p.key == themeKey
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .pressable(
                                    RoundedCornerShape(10.dp),
                                    if (sel) Color(p.primary).copy(alpha = 0.12f) else Color.Transparent,
                                    Color(p.primary).copy(alpha = 0.22f),
                                ) {
                                    // Writing the holder switches the theme immediately, and the
                                    // dialog closes on the same tap.
                                    repo.themeKey.value = p.key
                                    showTheme = false
                                }
                                .padding(horizontal = 10.dp, vertical = 10.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Box(Modifier.size(26.dp).background(Color(p.primary), RoundedCornerShape(50)))
                            Spacer(Modifier.width(12.dp))
                            Text(
                                text = p.name,
                                modifier = Modifier.weight(1f),
                                color = if (sel) Color(p.primary) else text1,
                                fontSize = 14.sp,
                                fontWeight = if (sel) FontWeight.SemiBold else FontWeight.Normal,
                            )
                            if (sel) Icon(iconOf("done"), null, modifier = Modifier.size(18.dp), tint = Color(p.primary))
                        }
                    }
                    Spacer(Modifier.height(6.dp))
                    Text(text = "主题色会立即生效，也只会影响界面，不影响已保存的提醒。", color = text3, fontSize = 11.5.sp)
                }
            },
        )
    }

    // 关于
    if (showAbout) {
        AlertDialog(
            onDismissRequest = { showAbout = false },
            confirmButton = { TextButton(onClick = { showAbout = false }) { Text("关闭") } },
            title = { Text("关于") },
            text = {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Box(
                        Modifier.size(88.dp).background(primarySoft, RoundedCornerShape(24.dp)),
                        contentAlignment = Alignment.Center,
                    ) {
                        Image(painterResource(R.drawable.ic_launcher_frog), null, modifier = Modifier.size(66.dp))
                    }
                    Spacer(Modifier.height(8.dp))
                    Text(text = "v1.4.17 · 事件提醒", color = text2, fontSize = 13.sp)
                    Spacer(Modifier.height(14.dp))
                    // 检查更新入口
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .pressable(RoundedCornerShape(12.dp), cardBg2, primarySoftPressed) {
                                showAbout = false
                                // A new check is skipped while a download is running, so the
                                // checking and downloading dialogs never overlap. The About dialog
                                // closes either way.
                                if (!downloading) {
                                    checking = true
                                    scope.launch {
                                        // A null result is reported as already being on the latest
                                        // version.
                                        val info = com.evdenex.niannian.update.Updater.check()
                                        checking = false
                                        if (info != null) updateInfo = info else updateMsg = "已是最新版本。"
                                    }
                                }
                            }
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

    if (showOffset) {
        AlertDialog(
            onDismissRequest = { showOffset = false },
            confirmButton = { TextButton(onClick = { showOffset = false }) { Text("取消") } },
            title = { Text("默认提醒时间") },
            text = {
                Column {
                    REMIND_OPTIONS.forEach { (mins, label) ->
                        val selOff = mins == offset
                        Row(
                            Modifier.fillMaxWidth().pressable(
                                RoundedCornerShape(10.dp),
                                if (selOff) primary.copy(alpha = 0.12f) else Color.Transparent,
                                primary.copy(alpha = 0.22f),
                            ) {
                                // The dialog closes only after the offset is written inside the
                                // coroutine.
                                scope.launch { repo.defaultRemindOffset = mins; showOffset = false }
                            }.padding(horizontal = 12.dp, vertical = 11.dp),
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
    if (showName) {
        AlertDialog(
            onDismissRequest = { showName = false },
            confirmButton = {
                TextButton(onClick = {
                    scope.launch { repo.userName = nameInput.trim() }
                    showName = false
                }) { Text("保存") }
            },
            dismissButton = { TextButton(onClick = { showName = false }) { Text("取消") } },
            title = { Text("我的名字") },
            text = {
                TextField(
                    value = nameInput,
                    onValueChange = {
                        nameInput = it
                    },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = TextStyle(color = text1, fontSize = 15.sp),
                    placeholder = { Text("输入名字") },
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
    if (checking) {
        // This dialog has no buttons and ignores dismiss requests, so it stays until the check
        // coroutine clears checking.
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {},
            title = { Text("检查更新") },
            text = { Text("正在检查…") },
        )
    }
    if (updateMsg != null) {
        AlertDialog(
            onDismissRequest = { updateMsg = null },
            confirmButton = { TextButton(onClick = { updateMsg = null }) { Text("知道了") } },
            title = { Text("检查更新") },
            text = { Text(updateMsg ?: "", color = text2, fontSize = 14.sp, lineHeight = 21.sp) },
        )
    }
    // Confirming starts the download, which also clears updateInfo. Dismissing just drops the
    // offer.
    updateInfo?.let { info ->
        UpdateAvailableDialog(info, { startDownload(info) }, { updateInfo = null })
    }
    // —— 下载进度 ——
    if (downloading) {
        // Like the checking dialog, this cannot be dismissed. It goes away only when the download
        // coroutine sets downloading to false.
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {},
            title = { Text("正在下载") },
            text = {
                Column {
                    Text(
                        text = if (progress < 0) "正在下载…" else "已下载 $progress%",
                        color = text2,
                        fontSize = 14.sp,
                    )
                    Spacer(Modifier.height(10.dp))
                    // A determinate bar is used only once a real percentage is known.
                    if (progress >= 0) {
                        LinearProgressIndicator(
                            progress = { progress / 100f },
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
    // —— 下载完成，可安装 ——
    pendingApk?.let { apk ->
        val canInstall = com.evdenex.niannian.update.Updater.canInstall(context)
        AlertDialog(
            onDismissRequest = { pendingApk = null },
            confirmButton = {
                TextButton(onClick = {
                    if (canInstall) {
                        com.evdenex.niannian.update.Updater.install(context, apk)
                        pendingApk = null
                    } else {
                        // Without permission the user is sent to grant it. pendingApk is cleared
                        // on both paths, so this prompt does not come back by itself after
                        // permission is granted.
                        com.evdenex.niannian.update.Updater.requestInstallPermission(context)
                        pendingApk = null
                    }
                }) { Text(if (canInstall) "安装" else "去授权") }
            },
            dismissButton = { TextButton(onClick = { pendingApk = null }) { Text("稍后") } },
            title = { Text("下载完成") },
            text = { Text("新版本已下载，是否现在安装？") },
        )

    }
}
