/*
 * Drives the event detail page. It shows an event with its note and category, adds a note with two
 * tags through the tag dialog, deletes that note, marks today's occurrence done, and deletes the
 * event. A second test marks done an occurrence hours away and checks logDone on a day with no
 * occurrence. Events are saved through Repo and the page is opened from the all tab. Results are
 * checked on screen and in Repo, including statusMap entries keyed by event id and time under
 * today's date key.
 */
package com.evdenex.niannian

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.evdenex.niannian.data.Event
import com.evdenex.niannian.data.Repo
import com.evdenex.niannian.util.Dates
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventDetailScreenTest {
    // The stale Repo must go before the activity starts, so the screen and the test share one Repo.
    @get:Rule(order = 0) val reset = object : ExternalResource() { override fun before() = resetRepo() }
    // A StandardTestDispatcher brings coroutines back to the main thread after Repo's IO work (onBack navigates).
    @OptIn(ExperimentalTestApi::class)
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    /**
     * Returns false instead of throwing when nothing matches.
     */
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun top(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top
    /**
     * onNode fails if more than one dialog node matches.
     */
    private fun dialogNode(m: SemanticsMatcher) = rule.onNode(m and hasAnyAncestor(isDialog()))

    /** The tag and note-delete buttons are bare icons: click the clickable node at either end of [anchor]'s row. */
    private fun clickRowEnd(anchor: SemanticsNode, right: Boolean) {
        // The row is every clickable node whose vertical span contains the anchor's vertical
        // centre. maxBy and minBy throw if there are none.
        val y = anchor.boundsInRoot.center.y
        val row = rule.onAllNodes(hasClickAction()).fetchSemanticsNodes().filter { y in it.boundsInRoot.top..it.boundsInRoot.bottom }
        val n = if (right) row.maxBy { it.boundsInRoot.right } else row.minBy { it.boundsInRoot.left }
        // Matched by semantics id, because the target may have no text to find it by.
        rule.onNode(SemanticsMatcher("node ${n.id}") { it.id == n.id }).performClick()
    }

    @Test
    fun showsAddsNoteMarksDoneAndDeletes() {
        val repo = Repo.get(rule.activity)
        val cat = runBlocking { repo.categories().first() }
        // Today's occurrence is this minute, inside the window the detail page reads its status from.
        val start = Dates.at(Dates.today(), Dates.time(System.currentTimeMillis()).withSecond(0).withNano(0))
        val id = runBlocking {
            repo.addTag("卡号")
            // The tag exists beforehand so it can be picked from the dialog's list.
            repo.saveEvent(Event(title = "交房租", categoryId = cat.id, startAt = start, repeatRule = "daily"), initialNote = "旧备注")
        }
        rule.onNodeWithText("全部").performClick()
        rule.waitUntil(5000) { shown("交房租") }
        rule.onNodeWithText("交房租").performClick()
        // Waits for the done button, the initial note and the category name together.
        rule.waitUntil(5000) { shown("✓ 完成") && shown("旧备注") && shown(cat.name) }

        // A note with a typed tag and an existing one picked in the tag dialog.
        rule.onNode(hasSetTextAction()).performTextInput("新备注")
        // The leftmost clickable on the input's row opens the tag dialog.
        clickRowEnd(rule.onNode(hasSetTextAction()).fetchSemanticsNode(), right = false)
        dialogNode(hasSetTextAction()).performTextInput("金额")
        dialogNode(hasText("添加")).performClick()
        // The dialog is opened again, this time to pick the existing tag instead of typing one.
        clickRowEnd(rule.onNode(hasSetTextAction()).fetchSemanticsNode(), right = false)
        dialogNode(hasText("卡号")).performClick()
        rule.onNodeWithText("发送").performClick()
        rule.waitUntil(5000) { shown("新备注") && shown("#金额") && shown("#卡号") }
        // The new note sits above the old one.
        assertTrue(top("新备注") < top("旧备注"))
        // notes(id).first() is the new note, in the same newest-first order as the screen.
        val saved = runBlocking { repo.notes(id).first() }
        assertEquals("新备注" to setOf("金额", "卡号"), saved.content to saved.tags.map { it.name }.toSet())

        // The rightmost clickable on the note's row deletes it.
        clickRowEnd(rule.onNodeWithText("新备注").fetchSemanticsNode(), right = true)
        rule.waitUntil(5000) { !shown("新备注") && runBlocking { repo.notes(id) }.none { it.content == "新备注" } }

        rule.onNodeWithText("✓ 完成").performClick()
        // The key is the event id, a bar, then the time key of the occurrence, looked up in
        // today's status map.
        val key = "$id|${Dates.timeKey(Dates.time(start))}"
        // The done button disappears once the occurrence is marked.
        rule.waitUntil(5000) { !shown("✓ 完成") && runBlocking { repo.statusMap(Dates.dateKey(Dates.today()))[key] } == "done" }
        rule.onNodeWithText("返回").performClick()
        rule.onNodeWithText("今日").performClick()
        // On the Today list the event shows a control described as 标为未完成, so the done state
        // carries over.
        rule.waitUntil(5000) { shown("交房租") && rule.onAllNodesWithContentDescription("标为未完成").fetchSemanticsNodes().isNotEmpty() }

        rule.onNodeWithText("交房租").performClick()
        rule.waitUntil(5000) { shown("编辑") }
        rule.onNodeWithText("删除").performClick()
        // The second 删除 is the confirm button inside the dialog.
        dialogNode(hasText("删除")).performClick()
        rule.waitUntil(5000) { !shown("编辑") && !shown("交房租") }
        // Deleting the event also removes its notes.
        runBlocking { assertEquals(null, repo.event(id)); assertTrue(repo.notes(id).isEmpty()) }
    }

    @Test
    fun doneMarksTodaysOccurrenceHoursAway() {
        val repo = Repo.get(rule.activity)
        val cat = runBlocking { repo.categories().first().id }
        // Three hours from now, still today: outside the page's own two-hour status window.
        val now = Dates.time(System.currentTimeMillis()).withSecond(0).withNano(0)
        // Examples: 09:20 gives 12:20 and 15:00 gives 12:00. Either way the time stays between
        // 09:00 and 14:59 today.
        val time = if (now.hour < 12) now.plusHours(3) else now.minusHours(3)
        val id = runBlocking {
            // Starts yesterday and repeats daily, so today has an occurrence at time.
            repo.saveEvent(Event(title = "晨跑打卡", categoryId = cat, startAt = Dates.at(Dates.today().minusDays(1), time), repeatRule = "daily"))
        }
        rule.onNodeWithText("全部").performClick()
        rule.waitUntil(5000) { shown("晨跑打卡") }
        rule.onNodeWithText("晨跑打卡").performClick()
        rule.waitUntil(5000) { shown("✓ 完成") }
        rule.onNodeWithText("✓ 完成").performClick()
        val key = "$id|${Dates.timeKey(time)}"
        // Marking done adds a 今日完成 entry and stores the done status under today's key for that
        // time.
        rule.waitUntil(5000) { shown("今日完成") && runBlocking { repo.statusMap(Dates.dateKey(Dates.today()))[key] } == "done" }

        // With no occurrence today nothing is stored.
        val later = runBlocking { repo.saveEvent(Event(title = "体检", categoryId = cat, startAt = Dates.at(Dates.today().plusDays(1), time))) }
        // The event starts tomorrow with no repeat, so logDone has no occurrence today and adds no
        // note.
        runBlocking { repo.logDone(repo.event(later)!!, "今日完成"); assertTrue(repo.notes(later).isEmpty()) }
    }
}
