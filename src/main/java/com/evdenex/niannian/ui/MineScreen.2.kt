package com.evdenex.niannian.ui

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import com.evdenex.niannian.ui.theme.primaryDark
import com.evdenex.niannian.ui.theme.text3
import com.evdenex.niannian.update.CheckResult
import com.evdenex.niannian.update.UpdateInfo
import com.evdenex.niannian.update.Updater
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Checks for an update unless a check or a download is already running.
 * An available update is stored in [updateInfo]; otherwise a message goes to [updateMsg].
 */
private fun runCheck(
    scope: CoroutineScope,
    checking: MutableState<Boolean>,
    downloading: MutableState<Boolean>,
    updateInfo: MutableState<UpdateInfo?>,
    updateMsg: MutableState<String?>
) {
    // Starting nothing while a check or download runs keeps the two flows from overlapping, so a
    // second tap does nothing.
    if (!checking.value && !downloading.value) {
        checking.value = true
        scope.launch {
            val r = withContext(Dispatchers.IO) { Updater.check() }
            checking.value = false
            when (r) {
                is CheckResult.Available -> updateInfo.value = r.info
                CheckResult.Latest -> updateMsg.value = "当前已是最新版本（v1.4.17）"
                is CheckResult.Failed -> updateMsg.value = r.message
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
    // Clearing the offer first stops the same update from being started twice.
    updateInfo.value = null
    downloading.value = true
    progress.value = 0
    scope.launch {
        try {
            val apk = withContext(Dispatchers.IO) {
                Updater.download(ctx, info) { progress.value = it }
            }
            // The downloading flag is cleared before installing, so the UI is not stuck in the
            // busy state once the installer takes over.
            downloading.value = false
            if (Updater.canInstall(ctx)) {
                Updater.install(ctx, apk)
            } else {
                // The file is kept so the install can go ahead once permission is granted, without
                // downloading again.
                pendingApk.value = apk
            }
        } catch (e: Exception) {
            // The flag is also reset on failure so a retry is possible. A null message falls back
            // to a generic prompt.
            downloading.value = false
            updateMsg.value = "下载失败：" + (e.message ?: "请重试")
        }
    }
}

@Composable
private fun RowScope.StatCell(label: String, value: String) {
    // Equal weight splits the row evenly among cells.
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
        // The fixed name means each export overwrites the last one.
        val file = File(ctx.cacheDir, "wawa-export.json")
        file.writeText(json)
        val uri = FileProvider.getUriForFile(ctx, "com.evdenex.niannian.fileprovider", file)
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "application/json"
            putExtra(Intent.EXTRA_STREAM, uri)
            // Without this grant the receiving app cannot read the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // NEW_TASK lets this start from a non-Activity context.
        ctx.startActivity(
            Intent.createChooser(intent, "导出蛙蛙代叫数据")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    } catch (_: Exception) {
    }
}
