/*
 * Drives the all-events tab under Robolectric. Three events are saved straight through Repo, then
 * the test checks their order by start time and the shown/total counter. It also checks search by
 * note text and by title in any letter case, the category filter, the no-match message and opening
 * an event. The test never sleeps: after every query change the list reloads asynchronously, so
 * each check is a waitUntil on what the screen shows.
 */
package com.evdenex.niannian

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.evdenex.niannian.data.Event
import com.evdenex.niannian.data.Repo
import com.evdenex.niannian.util.Dates
import java.time.LocalTime
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AllScreenTest {
    // The stale Repo must go before the activity starts, so the screen and the test share one Repo.
    @get:Rule(order = 0) val reset = object : ExternalResource() { override fun before() = resetRepo() }
    // Effects run on a standard test dispatcher, so a coroutine resumes on the main thread after
    // Repo's IO work; the default unconfined one resumes it on the IO thread, racing the test's frames.
    @OptIn(ExperimentalTestApi::class)
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    /**
     * Counts nodes whose text matches exactly and returns zero when there are none, so the same
     * helper can check both presence and absence without throwing.
     */
    private fun count(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().size
    /**
     * fetchSemanticsNode fails unless exactly one node matches, so each title must be shown once.
     * A smaller value means higher on screen.
     */
    private fun top(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top
    /**
     * onNode fails if there is more than one editable field. An empty q leaves the field cleared,
     * because the typing step is skipped.
     */
    private fun search(q: String): Unit = rule.onNode(hasSetTextAction()).run { performTextClearance(); if (q.isNotEmpty()) performTextInput(q) }

    @Test
    fun listsSearchesFiltersAndOpens() {
        val repo = Repo.get(rule.activity)
        val cats = runBlocking { repo.categories() }
        // Needs at least two categories right after the reset, or cats[1] throws. c1 gets two
        // events and c2 gets one, which the filter check relies on.
        val (c1, c2) = cats[0] to cats[1]
        // Start time at 10:00 on today plus the given number of days, so the three events fall on
        // different future days.
        fun at(days: Long) = Dates.at(Dates.today().plusDays(days), LocalTime.of(10, 0))
        runBlocking {
            // Saved in the order day 3, day 1, day 2, so the position check shows the list sorts
            // by start time and not by insertion. "1234" appears only in this note.
            repo.saveEvent(Event(title = "Water Bill", categoryId = c1.id, startAt = at(3)), initialNote = "招行 尾号 1234")
            repo.saveEvent(Event(title = "Gym Class", categoryId = c2.id, startAt = at(1)))
            repo.saveEvent(Event(title = "Dentist", categoryId = c1.id, startAt = at(2)))
        }
        rule.onNodeWithText("全部").performClick()
        rule.waitUntil(5000) { count("3 / 3") == 1 && count("Water Bill") == 1 }
        // Expected order: Gym Class (day 1), then Dentist (day 2), then Water Bill (day 3).
        assertTrue(top("Gym Class") < top("Dentist") && top("Dentist") < top("Water Bill"))

        // The query matches only Water Bill's note, so search must reach note text.
        search("1234")
        rule.waitUntil(5000) { count("1 / 3") == 1 && count("Water Bill") == 1 && count("Dentist") == 0 }

        // Mixed case still finds "Water Bill", so title matching ignores case.
        search("wATer")
        rule.waitUntil(5000) { count("1 / 3") == 1 && count("Water Bill") == 1 && count("Gym Class") == 0 }

        search("")
        // The query is cleared first so only the category filter applies. The category name can
        // appear on more than one node, so the first one is clicked.
        rule.onAllNodesWithText(c2.name).onFirst().performClick()
        rule.waitUntil(5000) { count("1 / 3") == 1 && count("Gym Class") == 1 && count("Dentist") == 0 }

        search("zzz")
        // The empty-state message quotes the query that found nothing.
        rule.waitUntil(5000) { count("没有找到“zzz”") == 1 }

        search("gym")
        rule.waitUntil(5000) { count("Gym Class") == 1 }
        rule.onNodeWithText("Gym Class").performClick()
        // The edit action appears only once the detail page is open.
        rule.waitUntil(5000) { count("编辑") == 1 }
    }
}
