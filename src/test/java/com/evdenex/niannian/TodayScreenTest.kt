package com.evdenex.niannian

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.evdenex.niannian.data.Event
import com.evdenex.niannian.data.Repo
import com.evdenex.niannian.util.Dates
import java.time.LocalTime
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths, so the chips fill the row
class TodayScreenTest {
    // The stale Repo must go before the activity starts, so the screen and the test share one Repo.
    @get:Rule(order = 0) val reset = object : ExternalResource() { override fun before() = resetRepo() }
    // Effects run on a standard test dispatcher, so a coroutine resumes on the main thread after
    // Repo's IO work; the default unconfined one resumes it on the IO thread, racing the test's frames.
    @OptIn(ExperimentalTestApi::class)
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun listsTodaysSlotsTogglesDoneAndOpensDetail() {
        val repo = Repo.get(rule.activity)
        val today = Dates.today()
        val dateKey = Dates.dateKey(today)
        val cat = runBlocking { repo.categories().first().id }
        val id = runBlocking {
            repo.saveEvent(Event(title = "每日吃药", categoryId = cat, startAt = Dates.at(today.minusDays(1), LocalTime.of(9, 0)), repeatRule = "daily"), "饭前吃", listOf("空腹", "饭后半小时"))
        }
        runBlocking { repo.saveEvent(Event(title = "明天体检", categoryId = cat, startAt = Dates.at(today.plusDays(1), LocalTime.of(9, 0)))) }

        rule.waitUntil(5000) { shown("每日吃药") }
        // On a narrow screen the chip row scrolls, so the later chips keep their width.
        rule.waitUntil(5000) { shown("备注 1") }
        assertTrue(rule.onNodeWithText("备注 1", useUnmergedTree = true).fetchSemanticsNode().size.width > 0)
        assertEquals(0, rule.onAllNodesWithText("明天体检").fetchSemanticsNodes().size)

        fun status() = runBlocking { repo.statusMap(dateKey)["$id|09:00"] }
        rule.onNodeWithContentDescription("标为完成").performClick()
        rule.waitUntil(5000) { status() == "done" && shown("已完成") }

        rule.onNodeWithContentDescription("标为未完成").performClick()
        rule.waitUntil(5000) { status() == "pending" && rule.onAllNodesWithContentDescription("标为完成").fetchSemanticsNodes().isNotEmpty() }

        rule.onNodeWithText("每日吃药").performClick()
        rule.waitUntil(5000) { shown("编辑") }
    }
}
