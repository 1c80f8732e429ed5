package com.evdenex.niannian.ui

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 单个滚轮选择器（数字滚轮效果：居中对齐 + 渐变透明度 + 默认可见 5 行）。
 *
 * 用 LaunchedEffect + snapshotFlow 在滚动停止时把中间值回传；调用方传入 selected
 * 变化时自动把滚轮 scrollToItem 回去（同步状态）。
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun WheelPicker(
    count: Int,
    selected: Int,
    modifier: Modifier = Modifier,
    itemHeight: Dp = 42.dp,
    visible: Int = 5,
    onSelected: (Int) -> Unit
) {
    // count must be at least 1; with 0 the range 0..-1 is empty and coerceIn throws.
    val sel = selected.coerceIn(0, count - 1)
    // The initial index is read only on first composition. Later selected changes go through
    // LaunchedEffect(sel).
    val listState = rememberLazyListState(sel)
    var centered by remember { mutableStateOf(sel) }

    // rememberSnapFlingBehavior 让每次滑动自动吸附到 item 边界
    val flingBehavior = rememberSnapFlingBehavior(lazyListState = listState)

    // 滚动停止后把居中那一项回传
    LaunchedEffect(listState) {
        // This also emits false once at start, so onSelected receives the initial index before any
        // scroll.
        snapshotFlow { listState.isScrollInProgress }
            .collect { scrolling ->
                if (!scrolling) {
                    // The top padding is visible / 2 rows, so the first visible item sits in the
                    // middle of the box. With 5 rows of 42dp, the padding is 84dp and that item
                    // spans 84..126 of 210dp.
                    val idx = listState.firstVisibleItemIndex
                    centered = idx
                    onSelected(idx)
                }
            }
    }

    // 外部把 selected 改了 → scrollToItem
    LaunchedEffect(sel) {
        // Skip when the new selected value came from this wheel's own onSelected; otherwise it
        // would scroll to where it already is.
        if (sel != centered) {
            listState.scrollToItem(sel)
            centered = sel
        }
    }

    Box(
        modifier = modifier.height(itemHeight * visible),
        contentAlignment = Alignment.Center
    ) {
        LazyColumn(
            state = listState,
            // 上下 padding = 可见框一半，使居中时第一项/末项也能被选中
            contentPadding = PaddingValues(
                vertical = itemHeight * (visible / 2),
                horizontal = 0.dp
            ),
            horizontalAlignment = Alignment.CenterHorizontally,
            flingBehavior = flingBehavior,
            modifier = Modifier.fillMaxWidth()
        ) {
            itemsIndexed((0 until count).toList()) { i, _ ->
                val dist = (i - centered).let { if (it < 0) -it else it }
                val alpha = when (dist) {
                    0 -> 1f
                    1 -> 0.55f
                    2 -> 0.30f
                    else -> 0.16f
                }
                Box(
                    modifier = Modifier
                        .height(itemHeight)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    Crossfade(
                        targetState = i,
                        label = "wheelItem$i",
                        modifier = Modifier.offset(y = (dist * (-1)).dp * 0.5f)   // 微位移
                    ) { v ->
                        Text(
                            text = v.toString().padStart(2, '0'),
                            color = Color.White.copy(alpha = alpha),
                            fontSize = (24 - dist * 6).coerceAtLeast(15).sp,
                            fontWeight = if (dist == 0) FontWeight.Bold else FontWeight.Normal,
                            style = if (dist == 0) TextStyle(
                                platformStyle = PlatformTextStyle(includeFontPadding = false)
                            ) else LocalTextStyle.current
                        )
                    }
                }
            }
        }
    }
}
