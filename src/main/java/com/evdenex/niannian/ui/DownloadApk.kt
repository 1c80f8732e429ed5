package com.evdenex.niannian.ui

import android.content.Context

import androidx.compose.runtime.MutableState

import com.evdenex.niannian.update.UpdateInfo
import com.evdenex.niannian.update.Updater

import java.io.File

/** Download the APK behind [info]; returns the downloaded file. */
internal suspend fun downloadApk(
    ctx: Context,
    info: UpdateInfo,
    progress: MutableState<Int>
): File = Updater.download(ctx, info, progressReporter(progress))
