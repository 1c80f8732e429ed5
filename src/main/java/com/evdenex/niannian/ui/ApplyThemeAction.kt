/*
 * Saves the chosen palette's key through the repo as the current theme, then closes the theme
 * dialog by clearing its flag.
 */
package com.evdenex.niannian.ui

import androidx.compose.runtime.MutableState

import com.evdenex.niannian.data.Repo
import com.evdenex.niannian.ui.theme.AppPalette

internal class ApplyThemeAction(
    private val repo: Repo,
    private val palette: AppPalette,
    private val showTheme: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        repo.setTheme(palette.key); showTheme.value = false
    }
}
