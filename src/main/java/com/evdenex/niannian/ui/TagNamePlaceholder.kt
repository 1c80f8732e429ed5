package com.evdenex.niannian.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.evdenex.niannian.ui.theme.text3

// CategoriesScreen 标签名称输入框的占位文字
internal val TagNamePlaceholder: @Composable () -> Unit =
    { Text(text = "标签名称", color = text3, fontSize = 15.sp) }
