/*
 * Shows the full app export as a looping series of QR codes for another phone to scan. On first
 * composition it fetches the export payload from the repository and splits it into text frames. A
 * second effect advances the frame index every HOLD_MS when there is more than one frame. A third
 * effect encodes the current frame into a bitmap off the main thread. The layout reads the shared
 * err and img state: an error takes priority over the image, and a placeholder shows until the
 * first bitmap exists.
 */
package com.evdenex.niannian.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdenex.niannian.data.QrTransfer
import com.evdenex.niannian.data.Repo
import com.evdenex.niannian.ui.theme.bg
import com.evdenex.niannian.ui.theme.cardBg
import com.evdenex.niannian.ui.theme.line
import com.evdenex.niannian.ui.theme.primary
import com.evdenex.niannian.ui.theme.primarySoft
import com.evdenex.niannian.ui.theme.red
import com.evdenex.niannian.ui.theme.text1
import com.evdenex.niannian.ui.theme.text2
import com.evdenex.niannian.ui.theme.text3
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

// 每张二维码的停留时间
private const val HOLD_MS = 700L

@Composable
fun QrSendScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val repo = remember { Repo.get(context) }

    // 二维码像素：屏宽减边距（至少 280dp）乘密度，最少 600px。
    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    val displayWidthDp = configuration.screenWidthDp
    // Bitmap size in pixels; for example, a 360dp-wide screen at density 3 gives (360-32)=328dp
    // times 3 = 984px, while a 300dp screen at density 2 gives 268, raised to 280, times 2 = 560,
    // raised to 600.
    val qrPx = remember(density, displayWidthDp) {
        ((configuration.screenWidthDp - 32).coerceAtLeast(280) * density.density).toInt().coerceAtLeast(600)
    }

    // 二维码框的边长（dp）：按窗口宽高留出边距，各自至少 200dp，取较小者。
    val displayHeightDp = configuration.screenHeightDp
    // For example, a 360x800dp window gives min(320, 480) = 320dp; an 800x360dp landscape window
    // gives min(760, 40 raised to 200) = 200dp.
    val qrBoxDp = remember(displayWidthDp, displayHeightDp) {
        minOf(
            (configuration.screenWidthDp - 40).coerceAtLeast(200),
            (configuration.screenHeightDp - 320).coerceAtLeast(200),
        )
    }

    // If the export fails, this list stays empty, so neither the carousel nor the encoding effect
    // does anything and only err is shown.
    var frames by remember { mutableStateOf<List<String>>(emptyList()) }
    var idx by remember { mutableStateOf(0) }
    var img by remember { mutableStateOf<ImageBitmap?>(null) }
    // An empty string means no error; any non-empty text replaces the QR image in the box below.
    var err by remember { mutableStateOf("") }

    // 导出并分帧
    LaunchedEffect(Unit) {
        try {
            // The export and the frame splitting run in the effect's own coroutine and are not
            // moved to Dispatchers.Default, unlike the QR encoding.
            val payload = repo.exportFull()
            frames = QrTransfer.buildFrames(payload).frames
        } catch (e: Throwable) {
            // Any Throwable is caught and shown as text, built from the exception's simple class
            // name plus its message, or nothing if there is no message.
            err = "导出失败：" + e.javaClass.simpleName + " " + (e.message ?: "")
        }
    }

    // 多张时循环轮播
    LaunchedEffect(frames.size) {
        // The effect is keyed on frames.size, so it starts once the frames arrive; a single frame
        // needs no rotation.
        if (frames.size <= 1) return@LaunchedEffect
        delay(HOLD_MS)
        // The loop ends only when the effect is cancelled, which happens when the screen leaves
        // composition or frames.size changes.
        while (true) {
            // The index wraps around; with 3 frames, idx 2 becomes 0.
            idx = (idx + 1) % frames.size
            delay(HOLD_MS)
        }
    }

    // 当前帧编码成二维码
    LaunchedEffect(idx, frames.size) {
        if (frames.isEmpty()) return@LaunchedEffect
        val text = frames[idx]
        val bmp = withContext(Dispatchers.Default) { QrCode.encodeOrNull(text, qrPx) }
        // On failure the old image is cleared and the error names the frame as 1-based together
        // with its character count. A later successful frame resets err, so the image comes back.
        if (bmp == null) {
            img = null
            err = "二维码生成失败（第 ${idx + 1} 张，${text.length} 字符）"
        } else {
            img = bmp.asImageBitmap()
            err = ""
        }
    }

    Column(modifier = Modifier.fillMaxSize().background(bg)) {
        ScreenHeader("导出到另一台手机", onBack)

        // weight(1f) lets this area take all the height left between the header and the bottom
        // spacer.
        Box(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            contentAlignment = Alignment.TopCenter,
        ) {
            Column(modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = "在另一台手机打开「扫码接收」，对准这里",
                    modifier = Modifier.fillMaxWidth().padding(start = 20.dp, top = 10.dp, end = 20.dp, bottom = 10.dp),
                    color = text2, fontSize = 13.sp,
                )
                Box(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp).height(qrBoxDp.dp)
                        .background(cardBg, RoundedCornerShape(22.dp)),
                    contentAlignment = Alignment.Center,
                ) {
                    // The branch order matters: the error comes first, then the image, then the
                    // loading text.
                    when {
                        err.isNotEmpty() -> Text(err, modifier = Modifier.padding(18.dp), color = red, fontSize = 13.sp)
                        img != null -> Image(
                            bitmap = img!!, contentDescription = null,
                            modifier = Modifier.fillMaxSize().padding(12.dp),
                            contentScale = ContentScale.Fit,
                        )
                        else -> Text("正在生成二维码…", color = text3, fontSize = 13.sp)
                    }
                }

                Spacer(Modifier.height(16.dp))
                Column(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp)
                        .background(primarySoft, RoundedCornerShape(14.dp)).padding(13.dp),
                ) {
                    Text("扫码小贴士", color = text1, fontSize = 12.5.sp, fontWeight = FontWeight.SemiBold)
                    Spacer(Modifier.height(5.dp))
                    Text("· 两台手机距离 15~25 厘米，让二维码填满对方取景框", color = text2, fontSize = 11.5.sp, lineHeight = 17.sp)
                    Text("· 自动循环播放；扫到重复的会自动忽略，跳着扫也不影响", color = text2, fontSize = 11.5.sp, lineHeight = 17.sp)
                    Text("· 全程不联网，数据只在这两张屏幕之间", color = text2, fontSize = 11.5.sp, lineHeight = 17.sp)
                }
            }
        }
        Spacer(Modifier.height(16.dp))
    }
}

@Composable
fun ScreenHeader(title: String, onBack: () -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().background(cardBg)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(start = 6.dp, top = 12.dp, end = 16.dp, bottom = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // RoundedCornerShape(50) is 50 percent corners, so the 38dp tap target and its press
            // tint are circular.
            Box(
                modifier = Modifier.size(38.dp).pressableTint(RoundedCornerShape(50), primary) { onBack() },
                contentAlignment = Alignment.Center,
            ) { Icon(iconOf("back"), null, modifier = Modifier.size(20.dp), tint = text1) }
            Text(title, color = text1, fontSize = 16.5.sp, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.fillMaxWidth().height(1.dp).background(line))
    }
}
