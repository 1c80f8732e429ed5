package com.evdenex.niannian.ui.theme

/**
 * 配色方案. 每套包含 7 个色 (主色/深色/浅底/按下/浅按下/Hero 渐变两端).
 */
data class AppPalette(
    val key: String,         // 配色 key
    val name: String,        // 用户可见名
    val primary: Int,        // 主色
    val dark: Int,           // 深色
    val soft: Int,           // 极浅背景
    val pressed: Int,        // 主色按下态
    val softPressed: Int,    // 浅底按下态
    val heroStart: Int,      // Hero 渐变起点
    val heroEnd: Int,        // Hero 渐变终点
)
