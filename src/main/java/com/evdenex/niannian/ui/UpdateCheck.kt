package com.evdenex.niannian.ui

import com.evdenex.niannian.update.CheckResult
import com.evdenex.niannian.update.Updater

/** Thin pass-through to [Updater]. */
internal suspend fun checkForUpdate(): CheckResult = Updater.check()
