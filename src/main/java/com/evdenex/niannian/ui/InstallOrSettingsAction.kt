package com.evdenex.niannian.ui

import android.content.Context

import androidx.compose.runtime.MutableState

import com.evdenex.niannian.update.Updater

import java.io.File

internal class InstallOrSettingsAction(
    private val allowed: Boolean,
    private val context: Context,
    private val apk: File,
    private val pendingApk: MutableState<File?>,
) : () -> Unit {
    override fun invoke() {
        // Asked at the tap, so a permission granted in settings meanwhile installs. When allowed,
        // pendingApk is cleared before install starts; otherwise it stays set while settings open.
        if (Updater.canInstall(context)) {
            pendingApk.value = null; Updater.install(context, apk)
        } else Updater.openInstallSettings(
            context
        )
    }
}
