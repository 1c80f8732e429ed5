/*
 * Tests moving all data between phones through QR codes and the receive screen's camera states.
 * The first test exports the data, splits it into frames with QrTransfer and checks the frame
 * shown on screen. It then renders every frame as a QR bitmap, reads each one back through
 * QrCode's luminance decoder and reassembles them. The result is imported into a wiped database,
 * and snapshot compares content with ids left out. The second test walks the receive screen
 * through a denied, then granted, camera permission. Each test resets the Repo singleton first.
 */
package com.evdenex.niannian

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.evdenex.niannian.data.Event
import com.evdenex.niannian.data.QrTransfer
import com.evdenex.niannian.data.Repo
import com.evdenex.niannian.ui.QrCode
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QrTransferTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Before fun setUp() = resetRepo()

    /**
     * Exact matching by default; substring is for messages that carry extra detail after a fixed
     * prefix.
     */
    private fun shown(text: String, substring: Boolean = false) =
        rule.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()

    /**
     * onNode expects a single scrollable node on the Mine tab and fails if there are several.
     */
    private fun openFromMine(row: String) {
        rule.onNodeWithText("我的").performClick()
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(row))
        rule.onNodeWithText(row).performClick()
    }

    /** QR text read back from a bitmap's luminance. */
    private fun readQr(b: Bitmap): String? {
        val px = IntArray(b.width * b.height)
        b.getPixels(px, 0, b.width, 0, 0, b.width, b.height)
        // The weights 77 + 150 + 29 sum to 256, so shr 8 keeps a 0..255 grey. White gives 255 *
        // 256 >> 8 = 255 and black gives 0. The value is stored as a raw byte, so 255 becomes -1.
        val y = ByteArray(px.size) { val c = px[it]; (((c shr 16 and 255) * 77 + (c shr 8 and 255) * 150 + (c and 255) * 29) shr 8).toByte() }
        // A null result means no code was read; the caller retries or fails on it.
        return QrCode.decodeY(y, b.width, b.height)
    }

    /** Categories, and events with category name, notes (content + tags) and occurrences, independent of ids. */
    private fun snapshot(repo: Repo) = runBlocking {
        // Maps ids to names so events are compared by category name; ids change after a wipe and
        // import.
        val cats = repo.categories().associate { it.id to it.name }
        // A pair of category triples and per-event lists sorted by title. Notes are sorted by
        // content and tags by name, so neither insertion order nor new ids after import affect
        // equality.
        repo.categories().map { listOf(it.name, it.icon, it.color) } to repo.events().map { e ->
            listOf(e.title, cats[e.categoryId], e.startAt, e.repeatRule, e.remindOffsetMin,
                repo.notes(e.id).map { it.content to it.tags.map { t -> t.name }.sorted() }.sortedBy { it.first },
                repo.db.occOf(e.id))
        }.sortedBy { it[0] as String }
    }

    @Test fun sendFramesRoundTripAndImport() {
        val repo = Repo.get(rule.activity)
        repo.syncCalendar = false
        runBlocking {
            // addCategory returns the new category's id, used for the first event.
            val cat = repo.addCategory("健身", "run", 0xFF3366CC.toInt())
            val a = repo.saveEvent(Event(title = "背单词", categoryId = cat, startAt = 1767225600000L, repeatRule = "daily", remindOffsetMin = 10), "第一课", listOf("英语", "早上"))
            repo.addNote(a, "第二课", listOf("英语"))
            val b = repo.saveEvent(Event(title = "交房租", categoryId = repo.categories().first().id, startAt = 1767312000000L), "转账", listOf("钱"))
            // A single stored occurrence status, which the first import is expected to report as
            // occ = 1.
            repo.setStatus(b, "2026-01-02", "08:00", "done")
        }
        // Taken once and compared after each of the three imports below.
        val before = snapshot(repo)

        // The screen shows frame 1 of N. ZXing misses about one screen code in twenty, and each opening
        // draws a new session id, so a miss opens the screen again.
        val text = (1..3).firstNotNullOfOrNull { attempt ->
            if (attempt > 1) rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
            openFromMine("导出到另一台手机")
            // Waits until the tips are shown and the generating message is gone, so a code has
            // been drawn.
            rule.waitUntil(10000) { shown("扫码小贴士") && !shown("正在生成二维码…") }
            // The decor view is drawn after composition is idle. A null read makes
            // firstNotNullOfOrNull go back and try again, up to three attempts.
            readQr(rule.runOnIdle {
                val v = rule.activity.window.decorView
                Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also { v.draw(Canvas(it)) }
            })
        }
        // Builds the frames from a fresh export, expecting the same frame count as the screen
        // produced.
        val frames = runBlocking { QrTransfer.buildFrames(repo.exportFull()).frames }
        val first = QrTransfer.parse(text ?: error("no QR on the send screen"))!!
        // The screen shows sequence 1 of a total that must equal the count built here.
        assertEquals(1 to frames.size, first.seq to first.total)

        val got = HashMap<Int, String>()
        for (f in frames) {
            // Each frame must survive encoding at 600 and decoding unchanged.
            assertEquals(f, readQr(QrCode.encode(f, 600)))
            val p = QrTransfer.parse(f)!!
            // Pieces are keyed by sequence number, which is the form reassemble takes.
            got[p.seq] = p.data
        }
        val json = QrTransfer.reassemble(got, frames.size)
        assertNotNull(json)

        // The import runs into an emptied database, so everything in the snapshot comes from the
        // JSON.
        repo.db.wipeAll()
        val merged = runBlocking { repo.importFull(json!!) }
        // 2 events, 3 notes (two from saveEvent plus one added note), 1 occurrence status and
        // nothing skipped.
        assertEquals(listOf(2, 3, 1, 0), listOf(merged.events, merged.notes, merged.occ, merged.skipped))
        assertEquals(before, snapshot(repo))
        val again = runBlocking { repo.importFull(json!!) }
        // Importing the same JSON again adds no events and skips both, leaving the data unchanged.
        assertEquals(0 to 2, again.events to again.skipped)
        assertEquals(before, snapshot(repo))

        // An event that exists only on this device; the overwrite import must remove it, so the
        // snapshot matches the original again.
        runBlocking { repo.saveEvent(Event(title = "本机的", categoryId = repo.categories().first().id, startAt = 1767398400000L)) }
        runBlocking { repo.importFull(json!!, overwrite = true) }
        assertEquals(before, snapshot(repo))
    }

    @Test fun receiveScreenShowsPermissionAndCameraState() {
        openFromMine("扫码接收")
        rule.waitUntil(5000) { shown("正在申请相机权限…") }
        val act = rule.activity
        // The shadow records the last permission request; it is answered as denied through
        // onRequestPermissionsResult.
        val req = shadowOf(act).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), req.requestedPermissions.toList())
        rule.runOnIdle { act.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED)) }
        rule.waitUntil(5000) { shown("没有相机权限就没法扫码") && shown("重新授权") }

        // Granted now: the screen opens the camera, and there is none under Robolectric.
        shadowOf(act.application).grantPermissions(Manifest.permission.CAMERA)
        rule.onNodeWithText("重新授权").performClick()
        // The longer wait and substring match cover a failure message that carries extra detail
        // after its fixed start.
        rule.waitUntil(30000) { shown("相机启动失败", substring = true) }
        assertTrue(shown("相机没起来，看上面的提示"))
    }
}
