/*
 * Provides two composable slot lambdas, a grey text3 placeholder and a leading search icon, to
 * pass into a search text field's placeholder and leading-icon parameters.
 */
package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evdenex.niannian.ui.theme.text3

// AllScreen 搜索框的占位文字与前置图标
internal val allScreenSearchPlaceholder: @Composable () -> Unit = { Text(text = "搜索标题或备注内容", color = text3, fontSize = 13.5.sp) }

/**
 * The null contentDescription marks the icon as decorative, so screen readers skip it.
 */
internal val allScreenSearchIcon: @Composable () -> Unit =
    { Icon(imageVector = iconOf("search"), contentDescription = null, modifier = Modifier.size(19.dp), tint = text3) }
