/*
 * Checks the crash path. An exception given to the default uncaught-exception handler must reach
 * the handler set before launch, and leave a log that Crash.last returns. The Mine tab must then
 * show, copy and clear that log. The rule chain installs the recording handler before the activity
 * starts, and the activity's handler hands on to it. The chain also restores the earlier handler
 * afterwards. openMine leaves and re-enters the tab each time so that the log is read again.
 */
package com.evdenex.niannian

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class CrashTest {
    /**
     * Not a rule on its own: it runs inside the chain below, after the handler swap.
     */
    private val composeRule = createAndroidComposeRule<MainActivity>()
    /**
     * Set by the recording handler; null until something is passed on to it.
     */
    private var handedOn: Throwable? = null
    /**
     * Kept so that after() can restore the handler that was there before the test.
     */
    private var original: Thread.UncaughtExceptionHandler? = null

    // Before the activity starts: fresh Repo, and a harmless handler for Crash to hand on to.
    @get:Rule val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            resetRepo()
            original = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler { _, e -> handedOn = e }
        }
        override fun after() = Thread.setDefaultUncaughtExceptionHandler(original)
    }).around(composeRule)

    /**
     * A getter, so the activity is looked up at each use and must be running then.
     */
    private val ctx get() = composeRule.activity.applicationContext

    // The bar is drawn after the screen, so its label is the last node with that text.
    private fun tab(label: String) = composeRule.onAllNodesWithText(label).onLast()

    /**
     * Matches by substring. With present = false it waits until no node contains the text.
     */
    private fun waitText(text: String, present: Boolean = true) = composeRule.waitUntil(5000) {
        composeRule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() == present
    }

    /** Opens the Mine tab afresh (it reads the log on entry) and scrolls to the crash row. */
    private fun openMine() {
        // Switching to another tab first forces the Mine tab to be entered afresh.
        tab("全部").performClick(); waitText("全部事件")
        tab("我的").performClick(); waitText("主题颜色")
        // Scrolls the first scrollable container until a row containing 关于 is composed.
        composeRule.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("关于", substring = true))
    }

    @Test fun crashIsSavedShownCopiedAndCleared() {
        // Opened before the crash. The log check below expects "all" in the log as well as the
        // message.
        tab("全部").performClick(); waitText("全部事件")
        val boom = IllegalStateException("boom-crash-test")
        // Calls the handler directly rather than throwing, so the test thread keeps running. The
        // !! needs a handler to be set.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), boom)
        assertEquals(boom, handedOn)
        // !! fails the test if no log was saved.
        val log = Crash.last(ctx)!!
        assertTrue(log, "boom-crash-test" in log && "all" in log)

        openMine()
        // Matched by substring, so the first matching node is clicked.
        composeRule.onAllNodesWithText("崩溃日志", substring = true).onFirst().performClick()
        waitText("boom-crash-test")
        composeRule.onNodeWithText("复制").performClick()
        val clip = (ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // The clipboard must hold exactly the saved log text.
        assertEquals(log, clip.getItemAt(0).text.toString())

        openMine()
        composeRule.onAllNodesWithText("崩溃日志", substring = true).onFirst().performClick()
        composeRule.onNodeWithText("清除").performClick()
        // Checked straight after the click with no wait, so clearing must finish by the time the
        // click returns.
        assertNull(Crash.last(ctx))
        openMine()
        // Once no log exists, the crash row is not shown at all.
        waitText("崩溃日志", present = false)
    }
}
