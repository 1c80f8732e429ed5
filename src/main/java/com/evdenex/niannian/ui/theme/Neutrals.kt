package com.evdenex.niannian.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * 中性色族: 背景/卡片/三档文字/分隔线.
 * [dark] 标记这组色是否为深色底.
 */
internal data class Neutrals(
    val dark: Boolean,
    val bg: Color,
    val card: Color,
    val card2: Color,
    val t1: Color,
    val t2: Color,
    val t3: Color,
    val line: Color,
)
