package com.evdenex.niannian

import android.content.Intent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.test.platform.app.InstrumentationRegistry
import com.evdenex.niannian.data.Event
import com.evdenex.niannian.data.Repo
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MainActivityTest {
    // A StandardTestDispatcher brings AppRoot's start-up effect back to the main thread after Repo's IO work.
    @OptIn(ExperimentalTestApi::class)
    private val composeRule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    // The old Repo must be dropped before the activity starts.
    @get:Rule val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() = resetRepo()
    }).around(composeRule)

    // The bar is drawn after the screen, so its label is the last node with that text.
    private fun tab(label: String) = composeRule.onAllNodesWithText(label).onLast()

    private fun waitText(text: String) = composeRule.waitUntil(5000) {
        composeRule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    private fun waitGone(text: String) = composeRule.waitUntil(5000) {
        composeRule.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()
    }

    @Test fun tabsSwitchAndIntentOpensDetail() {
        listOf("今日", "全部", "分类", "我的").forEach { tab(it).assertExists() }
        tab("全部").performClick(); waitText("全部事件")
        tab("分类").performClick(); waitText("分类与标签")
        tab("我的").performClick(); waitText("主题颜色")
        tab("今日").performClick(); waitText("已完成")

        val ctx = ApplicationProvider.getApplicationContext<android.content.Context>()
        val id = runBlocking {
            val repo = Repo.get(ctx)
            val cat = repo.categories().firstOrNull()?.id ?: 0L
            // Tomorrow, so the title is not on the Today list: only the detail page shows it.
            repo.saveEvent(Event(title = "通知打开的事件", categoryId = cat, startAt = System.currentTimeMillis() + 86_400_000L))
        }
        // The same id twice through onNewIntent (two reminder taps) opens the detail both times.
        // A copy of the launch intent: ActivityScenario knows its activity by the intent's action and category.
        val open = Intent(composeRule.activity.intent).putExtra(EXTRA_EVENT_ID, id)
        repeat(2) {
            composeRule.runOnUiThread { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(composeRule.activity, open) }
            waitText("通知打开的事件")
            composeRule.onNodeWithText("返回").performClick()
            waitGone("通知打开的事件")
        }
        composeRule.activityRule.scenario.close()
        ActivityScenario.launch<MainActivity>(open).use {
            waitText("通知打开的事件")
            composeRule.onNodeWithText("编辑").assertExists()
            // Recreated (a rotation), the back stack holds the detail once: one 返回 leaves it.
            it.recreate()
            waitText("通知打开的事件")
            composeRule.onNodeWithText("返回").performClick()
            waitGone("通知打开的事件")
        }
    }
}
