package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.evdenex.niannian.ui.theme.red

// CategoriesScreen 对话框的「删除」按钮内容
internal val CategoryDeleteLabel: @Composable RowScope.() -> Unit =
    { Text(text = "删除", color = red) }
