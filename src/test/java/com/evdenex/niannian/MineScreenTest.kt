/*
 * Drives the Mine tab end to end under Robolectric with native graphics. It seeds three events,
 * their notes, tags and one done status through the activity's Repo, then checks the stats and
 * rows on screen. Next it edits the name, theme colour, default reminder offset and each switch,
 * and checks the stored settings. Finally it exports the data and parses the shared JSON, then
 * plays the frog sound from the about screen. The steps run in one test because each builds on the
 * state the earlier ones leave behind, and the theme checks sample rendered pixels through
 * switchTrack.
 */
package com.evdenex.niannian

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.ViewGroup
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.evdenex.niannian.data.Event
import com.evdenex.niannian.data.Repo
import com.evdenex.niannian.ui.theme.PALETTES
import com.evdenex.niannian.util.Dates
import java.time.LocalTime
import kotlin.math.abs
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MineScreenTest {
    /**
     * Order 0 runs resetRepo before the order-1 rule starts MainActivity, so the activity and the
     * test fetch one fresh Repo instead of one left over from an earlier test.
     */
    @get:Rule(order = 0) val reset = object : ExternalResource() { override fun before() = resetRepo() }
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Returns false rather than failing when nothing matches, so it can serve as a waitUntil
     * condition; the text must match a node exactly.
     */
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    /**
     * Scrolls the first node that can scroll to a child, which on this screen is expected to be
     * the Mine list, until a node with the text is composed.
     */
    private fun scrollTo(text: String) =
        rule.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text))

    /** Colour drawn in the first switch's track (checked, so it is the primary colour). */
    private fun switchTrack(): Int {
        scrollTo("扫码接收") // brings the switches card clear of the bottom bar
        rule.waitForIdle()
        // Bounds of the first toggleable node are in root pixels, the same coordinates as the
        // bitmap drawn below.
        val b = rule.onAllNodes(isToggleable()).onFirst().fetchSemanticsNode().boundsInRoot
        // The Compose root view under the content frame; it is drawn into an ARGB_8888 bitmap so
        // the colour actually rendered can be read.
        val root = rule.activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        // Samples 16 dp right of the switch's left edge, converted by density (32 px at density
        // 2), on the vertical centre line.
        return bmp.getPixel((b.left + 16 * rule.activity.resources.displayMetrics.density).toInt(), b.center.y.toInt())
    }

    /**
     * Checks each byte of the ARGB ints (shifts 0, 8, 16, 24 give blue, green, red and alpha) to
     * within 6, so 0xFF3366CC and 0xFF3566C8 pass; the message prints both values as 8 hex digits.
     */
    private fun assertNear(expected: Int, actual: Int) = assertTrue(
        "%08x != %08x".format(expected, actual),
        (0..24 step 8).all { abs((expected shr it and 255) - (actual shr it and 255)) <= 6 },
    )

    @Test fun mineTab() {
        val repo = Repo.get(rule.activity)
        // Granted, so the calendar switch shows its setting (on).
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        runBlocking {
            // All three events share the first category.
            val cat = repo.categories()[0].id
            // Today at 10:00, so every event falls on today's list and stats.
            val at = Dates.at(Dates.today(), LocalTime.of(10, 0))
            // The first note holds CR LF and a tab, which the export check later looks for; the
            // returned id is used for three more notes and the done status.
            val a = repo.saveEvent(Event(title = "Water Bill", categoryId = cat, startAt = at), "第一行\r\n第二\t列", listOf("家"))
            repo.saveEvent(Event(title = "Gym Class", categoryId = cat, startAt = at), "n2", listOf("家", "急"))
            repo.saveEvent(Event(title = "Dentist", categoryId = cat, startAt = at))
            // Three untagged notes bring the note count to 5: two from saveEvent plus these three.
            // The distinct tags are the two shared ones, giving 2.
            repeat(3) { repo.addNote(a, "more $it", emptyList()) }
            // Marks today's 10:00 occurrence of the first event done; this is the single
            // completion the stats show as 1.
            repo.setStatus(a, Dates.dateKey(Dates.today()), "10:00", "done")
        }
        rule.onNodeWithText("我的").performClick()
        // name, the four stats (3 events, 5 notes, 2 tags, 1 done) and the rows
        rule.waitUntil(5000) { listOf("我", "3", "5", "2", "1", "近 30 天完成", "主题颜色").all(::shown) }
        scrollTo("关于蛙蛙代叫")
        // Each row is scrolled to before assertExists, because rows that are off screen may not be
        // composed.
        listOf("导出数据", "同步到系统日历", "二次提醒", "提醒音", "提醒震动", "导出到另一台手机", "扫码接收", "关于蛙蛙代叫")
            .forEach { scrollTo(it); rule.onNodeWithText(it).assertExists() }

        // name through its dialog
        scrollTo("我"); rule.onNodeWithText("我").performClick()
        // The dialog's text field is found by its set-text action and cleared first, so the old
        // name is not kept in front of the new one.
        rule.onNode(hasSetTextAction()).run { performTextClearance(); performTextInput("小蛙") }
        rule.onNodeWithText("保存").performClick()
        // Waits for both the stored name and the screen to update.
        rule.waitUntil(5000) { repo.userName == "小蛙" && shown("小蛙") }

        // theme colour: saved, and the primary-coloured switch track follows at once
        assertNear(Color(PALETTES[0].primary).toArgb(), switchTrack())
        // Before the change, the track is expected in palette 0's primary colour; after the tap it
        // should switch to palette 2's.
        scrollTo("主题颜色"); rule.onNodeWithText("主题颜色").performClick()
        rule.onNodeWithText("晴空蓝").performClick()
        // themeKey is read through .value; the same key must also be persisted under "theme" in
        // the "settings" preferences.
        rule.waitUntil(5000) { repo.themeKey.value == "blue" }
        assertEquals("blue", rule.activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("theme", null))
        assertNear(Color(PALETTES[2].primary).toArgb(), switchTrack())

        // default reminder offset
        scrollTo("默认提醒"); rule.onNodeWithText("默认提醒").performClick()
        rule.onNodeWithText("提前 30 分钟").performClick()
        // Choosing the 30-minute option sets defaultRemindOffset to exactly 30.
        rule.waitUntil(5000) { repo.defaultRemindOffset == 30 }

        // each switch flips its setting
        listOf<Pair<String, () -> Boolean>>(
            "同步到系统日历" to { repo.syncCalendar }, "二次提醒" to { repo.secondReminder },
            "提醒音" to { repo.soundOn }, "提醒震动" to { repo.vibrateOn },
        ).forEach { (title, get) ->
            val before = get()
            // Each getter is read before its click, and the test only waits for the value to
            // change, so it passes whichever way the switch started.
            scrollTo(title); rule.onNodeWithText(title).performClick()
            // The calendar switch can flip here because the calendar permissions were granted at
            // the start.
            rule.waitUntil(5000) { get() != before }
        }

        // export: a share chooser whose stream is the JSON of the events
        scrollTo("导出数据"); rule.onNodeWithText("导出数据").performClick()
        var chooser: Intent? = null
        // nextStartedActivity removes the intent from the queue as it is read, so polling in
        // waitUntil takes the first activity started after the tap.
        rule.waitUntil(5000) { chooser = shadowOf(rule.activity.application).nextStartedActivity; chooser != null }
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        // The chooser wraps the sending intent, and that intent carries the file Uri as its
        // stream.
        @Suppress("DEPRECATION") val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        @Suppress("DEPRECATION") val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // Only the authority is checked. The file is then read straight from cacheDir by the Uri's
        // last path segment, which assumes the provider names the file by that segment at the
        // cache root.
        assertEquals("com.evdenex.niannian.fileprovider", uri.authority)
        // (Reading through the resolver trips a JDK module check on close under Robolectric.)
        val json = java.io.File(rule.activity.cacheDir, uri.lastPathSegment!!).readText()
        // Collects each event's title, whatever the order in the array.
        val titles = JSONObject(json).getJSONArray("events").let { a -> List(a.length()) { a.getJSONObject(it).getString("title") } }
        assertEquals(setOf("Water Bill", "Gym Class", "Dentist"), titles.toSet())
        // A note with a carriage return and a tab: escaped (JSON allows no raw control character) and read back the same.
        assertTrue(json.none { it < ' ' })
        val notes = JSONObject(json).getJSONArray("events").let { a -> List(a.length()) { a.getJSONObject(it).getJSONArray("notes") } }
        // After parsing, some note's content must equal the original string exactly.
        assertTrue(notes.any { n -> List(n.length()) { n.getJSONObject(it).getString("content") }.contains("第一行\r\n第二\t列") })

        // about: tapping the frog plays raw/frog
        var player: ShadowMediaPlayer? = null
        // Gives every data source media info (duration 100 ms, preparation delay 0) so the shadow
        // player can prepare the resource.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        // Keeps the shadow of the player created by the tap, for the checks below.
        ShadowMediaPlayer.setCreateListener { _, shadow -> player = shadow }
        scrollTo("关于蛙蛙代叫"); rule.onNodeWithText("关于蛙蛙代叫").performClick()
        rule.onNodeWithContentDescription("蛙蛙").performClick()
        assertEquals(R.raw.frog, player!!.sourceResId)
        // Either the started or the ended state is accepted; on failure the message prints the
        // state that was found.
        assertTrue(player!!.state.toString(), player!!.state in setOf(ShadowMediaPlayer.State.STARTED, ShadowMediaPlayer.State.END))
    }
}
