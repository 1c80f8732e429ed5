/*
 * Checks how saved events reach the calendar content provider: title, description, start,
 * recurrence rule and reminder rows. It also covers an update in place, entries added or dropped
 * at app start, deletion, and turning sync off from the settings tab. A second test covers the
 * sync switch without calendar permission and an overwriting import. setUp gives each test a fresh
 * Repo, the registered provider and granted permissions. Rows are read back through the app's
 * ContentResolver with col, and start launches MainActivity and blocks until its startup work is
 * done.
 */
package com.evdenex.niannian

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.net.Uri
import android.provider.CalendarContract
import android.provider.CalendarContract.Events
import android.provider.CalendarContract.Reminders
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isOff
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.evdenex.niannian.alarm.Channels
import com.evdenex.niannian.data.Event
import com.evdenex.niannian.data.Repo
import com.evdenex.niannian.stubs.CalendarProviderStub
import com.evdenex.niannian.util.Dates
import java.time.LocalDate
import java.time.LocalTime
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Issue 12: events written to the system calendar (the stand-in provider), kept in step, removed. */
@RunWith(AndroidJUnit4::class)
class CalendarSyncTest {
    /**
     * Empty rule because activities are launched by hand through ActivityScenario in start. The
     * rule only serves the waits and node lookups.
     */
    @get:Rule val composeRule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before fun setUp() {
        resetRepo()
        Robolectric.setupContentProvider(CalendarProviderStub::class.java, CalendarContract.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
    }

    /**
     * Reads one column of every row, in the provider's cursor order, as strings. Each list element
     * moves the cursor once. The !! fails the test if the query returns no cursor.
     */
    private fun col(uri: Uri, name: String): List<String> =
        app.contentResolver.query(uri, arrayOf(name), null, null, null)!!.use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }

    /** Starts the app and waits for its startup work: Channels.sync runs last, so its channel marks the end. */
    private fun start(block: (ActivityScenario<MainActivity>) -> Unit = {}) {
        val nm = app.getSystemService(NotificationManager::class.java)!!
        // Deleting the channel first means its reappearance marks this launch and not the previous
        // one. That is what lets start() run twice in a row.
        nm.deleteNotificationChannel(Channels.id(app))
        // use closes the scenario after the block, so each call finishes the activity it launched.
        ActivityScenario.launch(MainActivity::class.java).use {
            composeRule.waitUntil(5000) { nm.getNotificationChannel(Channels.id(app)) != null }
            block(it)
        }
    }

    @Test fun savesUpdatesRebuildsAndRemoves() {
        val repo = Repo.get(app)
        val at = Dates.at(LocalDate.of(2030, 1, 7), LocalTime.of(9, 0)) // a Monday
        val id = runBlocking {
            // weekly:1,3 must come out as BYDAY=MO,WE, with weekday numbers 1 and 3. Offset 30
            // must give one Reminders row of 30 minutes. Category 2 must appear as 【工作】 in the
            // description, next to the note text.
            repo.saveEvent(Event(title = "例会", categoryId = 2, startAt = at, repeatRule = "weekly:1,3", remindOffsetMin = 30), "带上周报")
        }
        assertEquals(listOf("例会"), col(Events.CONTENT_URI, Events.TITLE))
        val desc = col(Events.CONTENT_URI, Events.DESCRIPTION).single()
        assertTrue(desc, "【工作】" in desc && "带上周报" in desc)
        // DTSTART must hold the same number that was saved as startAt.
        assertEquals(listOf("$at"), col(Events.CONTENT_URI, Events.DTSTART))
        assertEquals(listOf("FREQ=WEEKLY;BYDAY=MO,WE"), col(Events.CONTENT_URI, Events.RRULE))
        assertEquals(listOf("30"), col(Reminders.CONTENT_URI, Reminders.MINUTES))

        // copy keeps the id, so the existing row is updated in place; the title list still has one
        // entry.
        runBlocking { repo.saveEvent(repo.event(id)!!.copy(title = "周例会")) }
        assertEquals(listOf("周例会"), col(Events.CONTENT_URI, Events.TITLE))

        // A sample event left by an old version: the start deletes it, and its entry with it.
        runBlocking { repo.saveEvent(Event(title = "给爸妈打个电话", categoryId = 1, startAt = at)) }
        // An event saved while sync was off has no entry yet: the start gives it one, once.
        repo.syncCalendar = false
        runBlocking { repo.saveEvent(Event(title = "复诊", categoryId = 1, startAt = at)) }
        repo.syncCalendar = true
        // Two launches in a row. Afterwards the sample is gone and 复诊 has exactly one row, so a
        // second startup pass adds no duplicate.
        start(); start()
        // 周例会 comes first because its row was inserted earlier.
        assertEquals(listOf("周例会", "复诊"), col(Events.CONTENT_URI, Events.TITLE))

        // Deleting the event through Repo removes its calendar row at once, without an app start.
        runBlocking { repo.deleteEvent(id) }
        assertEquals(listOf("复诊"), col(Events.CONTENT_URI, Events.TITLE))

        start {
            composeRule.onNodeWithText("我的").performClick()
            // The setting can lie below the visible part of the tab, so the scrollable container
            // is scrolled to it first.
            composeRule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("同步到系统日历"))
            composeRule.onNodeWithText("同步到系统日历").performClick()
            // Waiting for an empty table shows that switching sync off also removes entries
            // already written.
            composeRule.waitUntil(5000) { col(Events.CONTENT_URI, Events.TITLE).isEmpty() }
        }
    }

    @Test fun switchAsksForPermissionAndOverwriteImportLeavesNoStaleRows() {
        // Without the permission the switch shows off although the setting is on; turning it on asks.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        // Permissions are denied before launch, so the screen finds them missing when it composes.
        start { scenario ->
            composeRule.onNodeWithText("我的").performClick()
            composeRule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("同步到系统日历"))
            // Checks the first toggleable node on the tab and waits until it reads off.
            composeRule.waitUntil(5000) { isOff().matches(composeRule.onAllNodes(isToggleable()).onFirst().fetchSemanticsNode()) }
            composeRule.onNodeWithText("同步到系统日历").performClick()
            // onActivity runs on the main thread. The first permission of the last request must be
            // READ_CALENDAR.
            scenario.onActivity { a ->
                assertEquals(Manifest.permission.READ_CALENDAR, shadowOf(a).lastRequestedPermission.requestedPermissions[0])
            }
        }

        // Overwriting two synced events with a backup of another leaves only the imported one's row.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        // Permissions are granted again so the two saves below write rows.
        val repo = Repo.get(app)
        val at = Dates.at(LocalDate.of(2030, 1, 7), LocalTime.of(9, 0))
        runBlocking {
            repo.saveEvent(Event(title = "例会", categoryId = 2, startAt = at))
            repo.saveEvent(Event(title = "复诊", categoryId = 1, startAt = at))
            // overwrite = true with one event in the backup. startAt is spliced into the JSON as
            // an unquoted number.
            repo.importFull("""{"events":[{"title":"体检","category":"","startAt":$at,"repeat":"none"}]}""", overwrite = true)
        }
        // Only the imported event's row remains, so the overwrite also removes the rows of the
        // replaced events.
        assertEquals(listOf("体检"), col(Events.CONTENT_URI, Events.TITLE))
    }
}
