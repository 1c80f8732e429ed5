package com.evdenex.niannian

import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.evdenex.niannian.alarm.Channels
import com.evdenex.niannian.data.Event
import com.evdenex.niannian.data.Repo
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Issue 11: the app's own alarm, its notification, opening the detail from it, and the Mine
 * switches (on a tall screen, so they are laid out without scrolling).
 */
@Config(qualifiers = "h2000dp")
@RunWith(AndroidJUnit4::class)
class ReminderTest {
    // Effects run on a standard test dispatcher, so AppRoot's startup effect resumes on the main
    // thread after its IO work (the default unconfined one resumes it on the IO thread).
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val composeRule = createEmptyComposeRule(StandardTestDispatcher())
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java)!!)
    private val notes get() = shadowOf(app.getSystemService(NotificationManager::class.java)!!)

    @Before fun setUp() = resetRepo()

    @Test fun remindsOpensDetailAndFollowsSwitches() {
        val repo = Repo.get(app)
        val start = System.currentTimeMillis() + 60 * 60_000L
        runBlocking { repo.saveEvent(Event(title = "吃药", categoryId = 1, startAt = start, repeatRule = "daily", remindOffsetMin = 30)) }
        val alarm = alarms.peekNextScheduledAlarm()!!
        assertEquals(start - 30 * 60_000L, alarm.triggerAtMs)

        alarms.fireAlarm(alarm)
        shadowOf(Looper.getMainLooper()).idle()
        val n = notes.allNotifications.single()
        assertEquals("吃药", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(Channels.id(app), n.channelId)
        assertEquals(listOf(Channels.id(app)), notes.notificationChannels.map { it.id })
        // The next alarm is tomorrow's occurrence, not the one that just rang.
        assertEquals(start + 24 * 60 * 60_000L - 30 * 60_000L, alarms.peekNextScheduledAlarm()!!.triggerAtMs)

        ActivityScenario.launch<MainActivity>(shadowOf(n.contentIntent).savedIntent).use { sc ->
            composeRule.waitUntil(5000) { has("编辑") }
            sc.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            composeRule.waitUntil(5000) { has("我的") }
            composeRule.onNodeWithText("我的").performClick()
            switch("二次提醒")
            composeRule.waitUntil(5000) { alarms.peekNextScheduledAlarm() == null }
            switch("提醒音")
            composeRule.waitUntil(5000) {
                notes.notificationChannels.singleOrNull()?.let { it.id == Channels.id(app) && it.sound == null } == true
            }
        }
    }

    private fun has(text: String) = composeRule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun switch(label: String) {
        composeRule.waitUntil(5000) { has(label) }
        composeRule.onNodeWithText(label).performClick()
    }
}
