/*
 * Starts MainActivity with native graphics, then clicks each of the four tabs in turn and writes a
 * PNG of the window after each. Before launch, the app gets calendar permissions,
 * CalendarProviderStub registered for the calendar authority, and an update URL served by a local
 * UpdateServer. Nothing is asserted, so a failure shows only as an exception. Order matters:
 * initializers and init blocks run top to bottom before the rule launches the activity, so the
 * repo reset, provider and settings are all in place first.
 */
package com.evdenex.niannian

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.provider.CalendarContract
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.evdenex.niannian.stubs.CalendarProviderStub
import com.evdenex.niannian.stubs.UpdateServer
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Not a test: the app's start under Robolectric (`mvn -B test -Dtest=AppStart`). It hands the app
 * its stand-ins from stubs/ (calendar provider, update server on 127.0.0.1), starts MainActivity
 * and saves a screenshot of each of the four tabs under target/screenshots/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    /**
     * Placed ahead of the other initializers, so the reset happens before the rule launches the
     * activity.
     */
    init { resetRepo() }

    private val app: Context = ApplicationProvider.getApplicationContext()
    /**
     * Stopped at the end of start(). Its url() gives the address written into settings below.
     */
    private val server = UpdateServer(0)

    init {
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
            .grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        Robolectric.setupContentProvider(CalendarProviderStub::class.java, CalendarContract.AUTHORITY)
        // commit writes synchronously, unlike apply, so the value is stored before the activity
        // starts and reads settings.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
            .putString("updateUrl", server.url("/update.json")).commit()
    }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun start() {
        // The path is relative to the working directory of the test run.
        val dir = File("target/screenshots").apply { mkdirs() }
        for ((label, name) in listOf("今日" to "today", "全部" to "all", "分类" to "categories", "我的" to "mine")) {
            rule.onNodeWithText(label).performClick()
            rule.waitForIdle()
            val view = rule.activity.window.decorView
            // Bitmap.createBitmap throws on a zero width or height, so the decor view must already
            // be laid out. waitForIdle above makes sure of that.
            val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bmp))
            // PNG is lossless, so the quality value 100 has no effect. use closes the file stream.
            File(dir, "$name.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // Stopped only once all four screenshots are written.
        server.stop()
    }
}
