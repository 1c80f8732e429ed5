package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.evdenex.niannian.ui.theme.text2

// CategoriesScreen 对话框的「取消」按钮内容
internal val CategoryCancelLabel: @Composable RowScope.() -> Unit =
    { Text(text = "取消", color = text2) }
