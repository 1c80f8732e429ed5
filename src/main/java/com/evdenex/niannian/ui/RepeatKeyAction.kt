package com.evdenex.niannian.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * A row shows a check when k equals key, and tapping it sets k to key.
 */
@Composable
private fun RepeatKindItem(label: String, k: MutableState<String>, key: String) {
    AppListItem(title = label, trailing = {if (k.value == key) check() }, onClick = { k.value = key })
}
