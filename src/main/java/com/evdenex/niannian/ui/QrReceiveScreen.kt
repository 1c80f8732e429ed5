/*
 * Receives a multi-part data transfer by scanning a series of QR codes with the back camera, then
 * imports the reassembled payload into the local repository. Camera permission is requested on
 * first composition; once it is granted, CameraPreview binds a preview and an ImageAnalysis whose
 * analyzer reads each frame's luminance plane on one worker thread, calls QrCode.decodeY and posts
 * the decoded text to the main thread. onDecoded parses each text with QrTransfer.parse, files the
 * part in the got map by sequence number, resets when the session id or part count changes, and
 * sets done once every part is present. The completed panel offers merge or overwrite; overwrite
 * first loads the local counts and asks for confirmation. Both paths end in doImport, which
 * reports through resultMsg or checkError, and it and ConfirmImportAction write the screen's state
 * through setter lambdas or MutableState holders.
 */
package com.evdenex.niannian.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.util.Size
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.evdenex.niannian.data.QrTransfer
import com.evdenex.niannian.data.Repo
import com.evdenex.niannian.ui.theme.bg
import com.evdenex.niannian.ui.theme.cardBg
import com.evdenex.niannian.ui.theme.cardBg2
import com.evdenex.niannian.ui.theme.primary
import com.evdenex.niannian.ui.theme.primaryPressed
import com.evdenex.niannian.ui.theme.text1
import com.evdenex.niannian.ui.theme.text2
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun QrReceiveScreen(onBack: () -> Unit) {
  val context = LocalContext.current
  // Remembered so Repo.get runs once while the screen stays in composition, not on every
  // recomposition.
  val repo = remember { Repo.get(context) }
  val scope = rememberCoroutineScope()
  val lifecycleOwner = LocalLifecycleOwner.current

  // 相机权限
  var hasCam by remember {
    // Starts from the current permission, so a device that already granted CAMERA skips the
    // request and the waiting text.
    mutableStateOf(
      ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
        PackageManager.PERMISSION_GRANTED
    )
  }
  var permAsked by remember { mutableStateOf(false) }
  // The result sets hasCam, and permAsked switches the text from "requesting" to "no permission"
  // and reveals the retry button.
  val permLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
    hasCam = it
    permAsked = true
  }
  // Keyed on Unit, so this runs once per entry into composition and requests only when permission
  // is missing.
  LaunchedEffect(Unit) {
    if (!hasCam) permLauncher.launch(Manifest.permission.CAMERA)
  }

  // 扫描状态
  var sessionId by remember { mutableStateOf<String?>(null) }
  var total by remember { mutableStateOf(0) }
  // Maps part sequence number to its data. A repeated seq overwrites the same key, so size counts
  // distinct parts, and as snapshot state each insert recomposes the progress tiles.
  val got = remember { mutableStateMapOf<Int, String>() }
  var done by remember { mutableStateOf(false) }
  var importing by remember { mutableStateOf(false) }
  var resultMsg by remember { mutableStateOf<String?>(null) }
  var showConfirm by remember { mutableStateOf(false) }
  // Compared as literal strings by the option rows and the import button.
  var importMode by remember { mutableStateOf("merge") }  // merge / overwrite
  var localCounts by remember { mutableStateOf(0 to 0) }  // 本机 事件数 / 备注数
  var checkError by remember { mutableStateOf<String?>(null) }  // 导入失败提示
  var camError by remember { mutableStateOf<String?>(null) }
  // Written only when the analyzer's count is a multiple of 30, so the tip shows 30, 60, 90 and so
  // on instead of recomposing on every frame.
  var frames by remember { mutableStateOf(0) }  // 分析过的画面帧数，每 30 帧更新一次

  // Created once with no keys; it reads the delegated state properties on each call, so it always
  // sees their current values, not those of the first composition.
  val onDecoded: (String) -> Unit = remember {
    { text ->
      if (!done && !importing) {
        val part = QrTransfer.parse(text)
        // Text that parse does not recognise yields null and is dropped.
        if (part != null) {
          // 换了一套分片 → 清空重来
          if (sessionId != null && sessionId != part.id) {
            got.clear(); total = part.total
          } else if (part.total != total) {
            got.clear(); total = part.total
          }
          sessionId = part.id
          // A part whose seq exceeds the announced total is not stored.
          if (part.seq <= total) got[part.seq] = part.data
          // With total 3, done turns true only once keys 1, 2 and 3 are all present, in any order.
          if (total > 0 && got.size == total) done = true  // 收齐了
        }
      }
    }
  }

  Column(
    modifier = Modifier.fillMaxSize().background(bg),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    // Three views: no permission, live scanning while not done, and the import panel once done.
    if (!hasCam) {
      ScreenHeader("扫码接收", onBack)
      Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(modifier = Modifier.padding(30.dp), horizontalAlignment = Alignment.CenterHorizontally) {
          Text(
            text = if (permAsked) "没有相机权限就没法扫码"
                   else "正在申请相机权限…",
            color = text1, fontSize = 14.sp, fontWeight = FontWeight.SemiBold
          )
          Spacer(modifier = Modifier.height(8.dp))
          Text(
            text = "相机画面只在本机做识别，不拍照、不保存、不上传。",
            color = text2, fontSize = 12.5.sp
          )
          if (permAsked) {
            Spacer(modifier = Modifier.height(16.dp))
            Box(
              modifier = Modifier
                .pressable(RoundedCornerShape(10.dp), primary, primaryPressed) {
                  permLauncher.launch(Manifest.permission.CAMERA)
                }
                .padding(horizontal = 20.dp, vertical = 10.dp)
            ) {
              Text(text = "重新授权", color = Color.White, fontSize = 13.5.sp)
            }
          }
        }
      }
    } else {
      // 扫码中 / 已收齐
      if (!done) {
      // Children of this Box stack in order, so the gradients, header, frame outline and progress
      // draw over the camera preview.
      Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        // 相机预览
        CameraPreview(
          lifecycleOwner = lifecycleOwner,
          onError = { camError = it },
          onFrame = { if (it % 30 == 0) frames = it },
          onDecoded = { text -> onDecoded(text) }
        )
        // 上方渐暗条
        Box(
          modifier = Modifier.align(Alignment.TopCenter).fillMaxWidth().height(150.dp).background(
            Brush.verticalGradient(
              colors = listOf(Color(0xA6000000), Color(0x00000000))
            )
          )
        )
        // 顶部返回
        Row(
          modifier = Modifier.fillMaxWidth().statusBarsPadding()
            .padding(start = 12.dp, top = 8.dp, end = 20.dp),
          verticalAlignment = Alignment.CenterVertically
        ) {
          Box(
            modifier = Modifier.size(38.dp).clip(CircleShape)
              .pressableTint(CircleShape, Color(0x33FFFFFF)) { onBack() },
            contentAlignment = Alignment.Center
          ) {
            Icon(
              imageVector = iconOf("back"),
              contentDescription = "返回", modifier = Modifier.size(20.dp), tint = Color.White
            )
          }
          Spacer(modifier = Modifier.width(4.dp))
          Text(
            text = "扫码接收", color = Color.White, fontSize = 18.sp,
            fontWeight = FontWeight.Bold
          )
        }

        // 扫码框：中央圆角描边
        Box(
          modifier = Modifier.align(Alignment.Center).fillMaxWidth(0.74f)
            .aspectRatio(1f)
            .border(2.dp, Color(0xE6FFFFFF), RoundedCornerShape(20.dp))
        )

        // 下方渐暗 + 进度
        Box(
          modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().height(320.dp).background(
            Brush.verticalGradient(
              colors = listOf(Color(0x00000000), Color(0x73000000), Color(0xE0000000))
            )
          )
        )
        Box(
          modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().height(320.dp)
            .padding(horizontal = 24.dp)
        ) {
          Box(
            modifier = Modifier.align(Alignment.TopCenter).fillMaxWidth().height(1.dp)
              .background(Color(0x33FFFFFF))
          )
        }
        Column(
          modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().navigationBarsPadding()
            .padding(start = 24.dp, top = 30.dp, end = 24.dp, bottom = 14.dp),
          horizontalAlignment = Alignment.CenterHorizontally
        ) {
          // The count is got.size + 1, so with 2 of 5 parts received it reads part 3, even though
          // the next scanned part may be any missing seq.
          Text(
            text = if (total == 0) "把对方的二维码放进框里"
                   else "正在接收第 ${got.size + 1} 片…",
            color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold
          )
          Spacer(modifier = Modifier.height(8.dp))
          // Tiles appear only after the first part reveals the total.
          if (total > 0) {
            Row(
              horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
              // One tile per part, numbered 1 to total, filled when that seq is in got.
              for (i in 1..total) {
                val received = got.containsKey(i)
                Box(
                  modifier = Modifier.size(26.dp).background(
                    if (received) primary else Color(0x59FFFFFF),
                    RoundedCornerShape(7.dp)
                  ),
                  contentAlignment = Alignment.Center
                ) {
                  Text(
                    text = "$i",
                    color = if (received) Color.White else Color(0xD9FFFFFF),
                    fontSize = 11.sp
                  )
                }
              }
            }
            Spacer(modifier = Modifier.height(10.dp))
          }
          Text(
            text = "扫到重复的会自动忽略，跳着扫也没关系 · 全程不联网",
            color = Color(0xB3FFFFFF), fontSize = 11.5.sp
          )
          // The camera diagnostic shows only until the first part arrives.
          if (got.isEmpty()) {
            Spacer(modifier = Modifier.height(4.dp))
            // A camera error takes priority over the frame count; frames == 0 means the analyzer
            // has not yet reached its 30th frame.
            val tip = when {
              camError != null -> "相机没起来，看上面的提示"
              frames == 0 -> "相机画面：等待第一帧…"
              else -> "相机画面正常 · 已分析 $frames 帧"
            }
            Text(text = tip, color = Color(0x80FFFFFF), fontSize = 10.5.sp)
          }
        }
        // Shown centred over the preview in addition to the hint in the bottom tip.
        if (camError != null) {
          Box(
            modifier = Modifier.align(Alignment.Center).padding(24.dp)
              .background(Color(0xE6000000), RoundedCornerShape(12.dp))
              .padding(14.dp)
          ) {
            Text(text = camError!!, color = Color.White, fontSize = 12.5.sp)
          }
        }
      }
      } else {
        // 收齐 → 导入面板
        ScreenHeader("扫码接收", onBack)
        Column(
          modifier = Modifier.fillMaxWidth().padding(start = 20.dp, top = 0.dp, end = 20.dp, bottom = 0.dp),
          horizontalAlignment = Alignment.Start
        ) {
          Spacer(modifier = Modifier.height(10.dp))
          Text(text = "扫齐了 ✅", color = text1, fontSize = 17.sp, fontWeight = FontWeight.Bold)
          Spacer(modifier = Modifier.height(6.dp))
          Text(
            text = "共 ${total} 片已全部收到，选择导入方式：",
            color = text2, fontSize = 13.sp
          )
          Spacer(modifier = Modifier.height(12.dp))
          ModeOption("合并导入", "保留本机数据，重复的自动跳过", importMode == "merge") {
            importMode = "merge"
          }
          Spacer(modifier = Modifier.height(8.dp))
          ModeOption("覆盖导入", "清空本机数据，完全以扫到的为准", importMode == "overwrite") {
            importMode = "overwrite"
          }
          Spacer(modifier = Modifier.height(14.dp))
          // Overwrite first loads local event and note counts in a coroutine and only then opens
          // the confirmation; merge calls doImport directly with overwrite false.
          Box(
            modifier = Modifier.fillMaxWidth()
              .pressable(RoundedCornerShape(12.dp), primary, primaryPressed) {
                if (importMode == "overwrite") {
                  scope.launch {
                    localCounts = repo.localCounts()
                    showConfirm = true
                  }
                }
                else doImport(scope, got, repo, { importing = it }, total, { resultMsg = it }, { checkError = it }, overwrite = false)
              }
              .padding(vertical = 13.dp),
            contentAlignment = Alignment.Center
          ) {
            Text(text = if (importing) "导入中…" else "开始导入", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
          }
          Spacer(modifier = Modifier.height(8.dp))
          // Same reset as the failure dialog's button: with sessionId null and total 0, the next
          // part goes through the total-change branch and starts a fresh set.
          Box(
            modifier = Modifier.fillMaxWidth()
              .pressable(RoundedCornerShape(12.dp), cardBg, cardBg2) {
                // Setting done false brings the scanner branch back, so CameraPreview composes
                // again and binds the camera anew.
                got.clear(); sessionId = null; total = 0; done = false; resultMsg = null; checkError = null
              }
              .padding(vertical = 12.dp),
            contentAlignment = Alignment.Center
          ) {
            Text(text = "重新扫", color = text2, fontSize = 13.5.sp)
          }
          Spacer(modifier = Modifier.height(20.dp))
        }
      }
    }
  }

  // 导入结果
  if (resultMsg != null) {
    // Both dismissal and the confirm button clear the message and leave the screen through onBack.
    AlertDialog(
      onDismissRequest = { resultMsg = null; onBack() },
      confirmButton = { TextButton(onClick = { resultMsg = null; onBack() }, content = ImportResultConfirmLabel) },
      title = ImportResultTitle,
      text = { Text(text = resultMsg!!, color = text2, fontSize = 13.5.sp) }
    )
  }

  // 导入失败
  if (checkError != null) {
    // Confirm clears collected parts and returns to scanning; a plain dismiss only closes the
    // dialog and keeps the parts, so the user stays on the import panel.
    AlertDialog(
      onDismissRequest = { checkError = null },
      confirmButton = { TextButton(onClick = { checkError = null; got.clear(); sessionId = null; total = 0; done = false }) { Text("重新扫") } },
      title = { Text("导入失败") },
      text = { Text(text = checkError!!, color = text2, fontSize = 13.5.sp) }
    )
  }

  // 覆盖导入二次确认
  if (showConfirm) {
    // doImport runs asynchronously, so this dialog closes before the import finishes and the
    // button label shows the busy state.
    AlertDialog(
      onDismissRequest = { showConfirm = false },
      confirmButton = {
        TextButton(onClick = {
          doImport(scope, got, repo, { importing = it }, total, { resultMsg = it }, { checkError = it }, overwrite = true)
          showConfirm = false
        }) { Text("覆盖导入") }
      },
      dismissButton = {
        TextButton(onClick = { showConfirm = false }) { Text("取消") }
      },
      title = { Text("确认覆盖导入？") },
      text = {
        Text(
          text = "本机现有 ${localCounts.first} 条提醒、${localCounts.second} 条备注会被全部清空，替换为扫过来的数据。清空后无法恢复。",
          color = text2, fontSize = 13.5.sp
        )
      }
    )
  }
}

/** 相机预览 + 解码分析 */
@Composable
private fun CameraPreview(
  lifecycleOwner: LifecycleOwner,
  onError: (String) -> Unit,
  onFrame: (Int) -> Unit = {},
  onDecoded: (String) -> Unit
) {
  val context = LocalContext.current
  // Decoded text is posted through this handler so onDecoded writes Compose state on the main
  // thread rather than the analyzer thread.
  val mainHandler = remember { Handler(Looper.getMainLooper()) }
  // A single thread handles analysis frames one at a time; its shutdown state is also what the
  // provider listener checks to tell whether disposal already happened.
  val analysisExecutor = remember { Executors.newSingleThreadExecutor() }
  // One PreviewView kept across recompositions; AndroidView's factory returns this same instance.
  // FILL_CENTER scales the feed to fill the view, cropping edges.
  val previewView = remember {
    PreviewView(context).also {
      it.scaleType = PreviewView.ScaleType.FILL_CENTER
    }
  }
  // Filled only after a successful bind, so disposal can reach the provider that was actually
  // bound.
  val cameraProviderRef = remember { mutableStateOf<ProcessCameraProvider?>(null) }

  // Keyed on Unit: the camera is set up once per entry into composition and torn down when the
  // preview leaves it.
  DisposableEffect(Unit) {
    val future = ProcessCameraProvider.getInstance(context)
    // The listener runs on the main executor, since binding to a lifecycle is done from the main
    // thread.
    future.addListener({
      // Left composition before the provider came: dispose has already run, so bind nothing.
      if (analysisExecutor.isShutdown) return@addListener
      try {
        val provider = future.get()
        val preview = Preview.Builder().build()
        preview.setSurfaceProvider(previewView.surfaceProvider)
        // The analyzer's text callback runs on the analysis thread, so it only hops the text over
        // to the main handler.
        val analysis = buildAnalysis(analysisExecutor, onFrame) { text ->
          mainHandler.post { onDecoded(text) }
        }
        // 先解绑所有，再绑定后置相机
        provider.unbindAll()
        val selector = CameraSelector.DEFAULT_BACK_CAMERA
        // Bound to the screen's lifecycle owner, so CameraX starts and stops the camera with that
        // lifecycle.
        provider.bindToLifecycle(lifecycleOwner, selector, preview, analysis)
        cameraProviderRef.value = provider
      } catch (e: Throwable) {
        // Any failure in getting the provider or binding, such as a missing back camera, ends up
        // in the on-screen error with the exception's class name and message.
        onError("相机启动失败：${e.javaClass.simpleName} ${e.message ?: ""}\n换台设备或用系统相机试试")
      }
    }, ContextCompat.getMainExecutor(context))

    // Its result is what DisposableEffect runs on leaving composition; it receives the executor
    // and the provider reference so it can act on both.
    CameraPreviewDisposable(analysisExecutor, cameraProviderRef)
  }

  AndroidView(factory = { previewView }, modifier = Modifier.fillMaxSize())
}

/** 用 CameraX Y 平面的亮度数据解码二维码的 analyzer */
private fun buildAnalysis(
  executor: Executor,
  onFrame: (Int) -> Unit,
  onText: (String) -> Unit
): ImageAnalysis {
  // setTargetResolution 失败就用默认分辨率
  val builder = try {
    // KEEP_ONLY_LATEST drops frames that arrive while one is still being decoded, so decoding
    // never builds a backlog. The 1280×960 target is a request that CameraX may match with a
    // nearby supported size.
    ImageAnalysis.Builder()
      .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
      .setTargetResolution(Size(1280, 960))
  } catch (_: Throwable) {
    ImageAnalysis.Builder().setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
  }
  val analysis = builder.build()
  // A fresh counter per built analysis, so the frame count starts at zero each time the camera is
  // bound.
  val frameCount = AtomicInteger(0)
  analysis.setAnalyzer(executor) { proxy ->
    try {
      // The underlying media image may be null, in which case the frame is skipped but still
      // closed.
      val image = proxy.image
      if (image != null && image.planes.isNotEmpty()) {
        // Plane 0 holds the luminance (Y) values in CameraX's default YUV_420_888 analysis format.
        val yPlane = image.planes[0]
        val yRowStride = yPlane.rowStride
        val yBuf = yPlane.buffer
        // 从头读，并按 remaining() 限制拷贝量，不越界
        yBuf.rewind()
        // Example: height 960 and rowStride 1280 expect 1,228,800 bytes; if the buffer holds only
        // 1,228,000, n is 1,228,000 and rows becomes 959, dropping the short final row.
        val n = minOf(image.height * yRowStride, yBuf.remaining())
        val rows = if (yRowStride > 0) n / yRowStride else 0
        if (rows > 0) {
          // rows × rowStride never exceeds n, which never exceeds remaining(), so the bulk get
          // cannot underflow the buffer.
          val gray = ByteArray(rows * yRowStride)   // 含每行 padding
          yBuf.get(gray)
          // QrCode.decodeY 收「含 rowStride 的字节 + 行跨度 + 行数」
          val count = frameCount.incrementAndGet()
          onFrame(count)  // 画面有没有在进来
          // decodeY returns null when no code is found; a found text goes to onText on this
          // analysis thread.
          QrCode.decodeY(gray, yRowStride, rows)?.let { onText(it) }
        }
      }
    } catch (_: Throwable) {
      // 单帧出错就忽略，继续处理后续帧
    }
    // Closed on every path, including after a caught error, so CameraX can deliver the next frame;
    // an unclosed proxy stops the analysis stream.
    proxy.close()
  }
  return analysis
}

/**
 * Runs the import in the caller's scope. It hands busy, result and error back through the setter
 * lambdas, so it holds no state of its own.
 */
private fun doImport(
  scope: CoroutineScope,
  got: SnapshotStateMap<Int, String>,
  repo: Repo,
  setBusy: (Boolean) -> Unit,
  total: Int,
  setResult: (String) -> Unit,
  setCheckError: (String) -> Unit,
  overwrite: Boolean
) {
  scope.launch {
    setBusy(true)
    try {
      // Works from a snapshot copy of got, so parts changing mid-import do not affect it; a null
      // from reassemble becomes an exception and reaches the same failure message.
      val json = QrTransfer.reassemble(got.toMap(), total)
        ?: throw IllegalStateException("分片不完整")
      // The overwrite flag selects between replacing and merging, and the returned counts feed the
      // summary below.
      val imported = repo.importFull(json, overwrite)
      // The merge summary adds the skipped clause only when at least one record was skipped.
      setResult(
        if (overwrite)
          "覆盖导入完成：${imported.events} 条提醒、${imported.notes} 条备注、${imported.occ} 条打卡记录。\n本机原有数据已清空。"
        else
          "合并导入完成：新增 ${imported.events} 条提醒、${imported.notes} 条备注、${imported.occ} 条打卡记录" +
            (if (imported.skipped > 0) "；${imported.skipped} 条本机已存在，已跳过" else "") + "。"
      )
    } catch (e: Throwable) {
      // 重组或导入出错都按校验失败提示
      setCheckError(
        "数据校验失败：${e.javaClass.simpleName} ${e.message ?: "内容不完整或已损坏"}\n" +
          "请让对方重新生成二维码后再扫一次。"
      )
    } finally {
      // Clears the busy flag whether the import succeeded or failed.
      setBusy(false)
    }
  }
}

/**
 * A function object that performs the overwrite import as a confirm callback, holding the screen's
 * state as MutableState so total is read at invoke time rather than capture time.
 */
internal class ConfirmImportAction(
    private val askMode: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val got: SnapshotStateMap<Int, String>,
    private val repo: Repo,
    private val busy: MutableState<Boolean>,
    private val total: MutableState<Int>,
    private val result: MutableState<String?>,
    private val integrityError: MutableState<String?>
) : () -> Unit {
    /**
     * Closes the prompt first, then runs doImport with setters for these same state holders.
     */
    override fun invoke() {
        // The prompt closes before the import is launched, so it is already gone while the work
        // runs.
        askMode.value = false
        // The final argument true selects overwrite mode; the setters write back into the same
        // state holders the object was given.
        doImport(
            scope,
            got,
            repo,
            { busy.value = it },
            total.value,
            { result.value = it },
            { integrityError.value = it },
            true
        )
    }
}
