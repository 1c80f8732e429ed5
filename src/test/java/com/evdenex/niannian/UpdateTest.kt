/*
 * Drives the in-app update flow from the Mine tab against a local UpdateServer. Setup resets the
 * Repo and points "updateUrl" in the "settings" preferences at the server, and every test stops
 * the server afterwards. The test walks through the "latest version" dialog and a download
 * installed through a FileProvider Uri from cacheDir. It also checks the percent progress callback
 * and the trip to unknown-sources settings when installs are refused. Last comes the failure
 * message once the server is gone.
 */
package com.evdenex.niannian

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.evdenex.niannian.stubs.UpdateServer
import com.evdenex.niannian.update.UpdateInfo
import com.evdenex.niannian.update.Updater
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class UpdateTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val server = UpdateServer(0)
    /**
     * 300,000 bytes of a repeating pattern rather than zeros, so reordered or dropped chunks
     * change the bytes.
     */
    private val apk = ByteArray(300_000) { (it * 7).toByte() }

    @Before fun setUp() {
        resetRepo()
        rule.activity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
            .putString("updateUrl", server.url("/update.json")).commit()
    }

    @After fun tearDown() = server.stop()

    /**
     * Serves a manifest with the given versionCode, version 1.4.18 and this apk as the download.
     */
    private fun offer(code: Int) = server.serve(
        """{"versionCode":$code,"versionName":"1.4.18","apkUrl":"${server.url("/app.apk")}","changelog":"修复提醒不响","force":false}""", apk)

    private fun shown(text: String, substring: Boolean = false) =
        rule.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()

    private fun checkUpdate() {
        // Opens the about screen and taps the first check-update label in it.
        rule.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("关于蛙蛙代叫"))
        rule.onNodeWithText("关于蛙蛙代叫").performClick()
        rule.onAllNodesWithText("检查更新").onFirst().performClick()
    }

    /** Next started activity with [action], skipping others. */
    private fun started(action: String): Intent {
        // Polls the started-activity queue, dropping intents with other actions, until one with
        // the wanted action arrives; it fails after 5 seconds.
        var found: Intent? = null
        rule.waitUntil(5000) {
            val i = shadowOf(rule.activity.application).nextStartedActivity
            if (i?.action == action) found = i
            found != null
        }
        return found!!
    }

    @Test fun checkDownloadInstall() {
        val pm = shadowOf(rule.activity.packageManager)
        rule.onNodeWithText("我的").performClick()

        // With code 34 offered, the app is expected to report that it is already on v1.4.17.
        offer(34)
        checkUpdate()
        rule.waitUntil(5000) { shown("当前已是最新版本（v1.4.17）") }
        rule.onNodeWithText("好").performClick()

        // Allowed: the download goes straight to the package installer.
        offer(35)
        // Installs are allowed, so the download should go straight to the installer with no
        // settings step.
        pm.setCanRequestPackageInstalls(true)
        checkUpdate()
        rule.waitUntil(5000) { shown("发现新版本 v1.4.18") }
        rule.onNodeWithText("修复提醒不响").assertExists()
        rule.onNodeWithText("立即更新").performClick()
        val install = started(Intent.ACTION_VIEW)
        assertEquals("com.evdenex.niannian.fileprovider", install.data!!.authority)
        // The installer needs read permission on the content Uri.
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val file = File(rule.activity.cacheDir, install.data!!.lastPathSegment!!)
        // The file named by the Uri's last segment in cacheDir must hold exactly the served bytes.
        assertArrayEquals(apk, file.readBytes())

        // Progress is reported in percent, ending at 100.
        val seen = mutableListOf<Int>()
        // Calls download directly and collects each reported percent.
        Updater.download(rule.activity, UpdateInfo(35, "1.4.18", server.url("/app.apk"), "", false)) { seen += it }
        // Equal to its own sorted copy, so progress never goes down.
        assertEquals(seen.sorted(), seen)
        assertEquals(100, seen.last())

        // Refused: 去开启 opens this app's unknown-sources settings.
        pm.setCanRequestPackageInstalls(false)
        checkUpdate()
        rule.waitUntil(5000) { shown("发现新版本 v1.4.18") }
        rule.onNodeWithText("立即更新").performClick()
        rule.waitUntil(5000) { shown("去开启") }
        rule.onNodeWithText("去开启").performClick()
        // The settings intent targets this package's own unknown-sources page.
        assertEquals("package:com.evdenex.niannian", started(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).dataString)
        // Allowed there and back: the same button now installs the downloaded APK.
        pm.setCanRequestPackageInstalls(true)
        // With permission now allowed, the same button must install the apk already downloaded,
        // with the same Uri as before.
        rule.onNodeWithText("去开启").performClick()
        assertEquals(install.data, started(Intent.ACTION_VIEW).data)

        // With the server stopped, the next check must fail and show a failure message.
        server.stop()
        checkUpdate()
        rule.waitUntil(5000) { shown("检查更新失败", substring = true) }
    }
}
