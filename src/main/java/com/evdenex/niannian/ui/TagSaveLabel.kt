package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import com.evdenex.niannian.ui.theme.primary

// CategoriesScreen 对话框的「保存」按钮内容
internal val TagSaveLabel: @Composable RowScope.() -> Unit =
    { Text(text = "保存", color = primary, fontWeight = FontWeight.SemiBold) }
