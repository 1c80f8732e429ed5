package com.evdenex.niannian

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.evdenex.niannian.data.Repo
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp") // tall enough for every row of the form to be composed
class EventEditScreenTest {
    @get:Rule(order = 0) val reset = object : ExternalResource() { override fun before() = resetRepo() }
    // Effects run on a queued test dispatcher, as on the app's main thread: the default one resumes
    // a save's coroutine on the IO thread, where navigating back is refused.
    @OptIn(ExperimentalTestApi::class)
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun click(text: String) = rule.onNodeWithText(text).performClick()
    private fun inDialog(text: String) = rule.onNode(hasText(text) and hasAnyAncestor(isDialog())).performClick()

    @Test
    fun createsWeeklyEventWithNoteThenEditKeepsIdentity() {
        val repo = Repo.get(rule.activity)
        // "+" is the only clickable node on the empty Today tab without any text.
        rule.onAllNodes(hasClickAction() and !hasText("", substring = true)).onLast().performClick()
        rule.waitUntil(5000) { shown("要提醒什么事？") }
        val save = rule.onNodeWithText("保存", substring = true).assertIsNotEnabled()

        rule.onNodeWithText("要提醒什么事？").performTextInput("交房租")
        click("工作")
        // A day next month on another weekday than today's: the weekly picks start from its weekday.
        val day = LocalDate.now().plusMonths(1).withDayOfMonth(1).let { if (it.dayOfWeek == LocalDate.now().dayOfWeek) it.plusDays(1) else it }
        click("日期"); inDialog("›"); inDialog("${day.dayOfMonth}"); inDialog("选好了")
        click("重复"); click("每周")
        val dow = day.dayOfWeek.value
        if (dow != 1 && dow != 3) click(listOf("一", "二", "三", "四", "五", "六", "日")[dow - 1])
        if (dow != 1) click("一")
        if (dow != 3) click("三")
        click("完成")
        click("提前提醒"); click("提前 30 分钟")
        rule.onNodeWithText("随手记点什么", substring = true).performTextInput("月底前转账")
        rule.onNodeWithText("添加标签", substring = true).performTextInput("房租")
        click("添加")
        save.assertIsEnabled().performClick()

        rule.waitUntil(5000) { shown("全部") } // back on Today once the save is done
        val ev = runBlocking { repo.events() }.single()
        val work = runBlocking { repo.categories() }.first { it.name == "工作" }
        assertEquals(listOf("交房租", "weekly:1,3", 30, work.id), listOf(ev.title, ev.repeatRule, ev.remindOffsetMin, ev.categoryId))
        val note = runBlocking { repo.notes(ev.id) }.single()
        assertEquals("月底前转账" to listOf("房租"), note.content to note.tags.map { it.name })

        // Give the event a calendar entry; with sync off the save must keep it as it was.
        repo.db.updateEvent(ev.copy(calendarId = 42))
        repo.syncCalendar = false
        click("全部"); rule.waitUntil(5000) { shown("交房租") }
        click("交房租"); rule.waitUntil(5000) { shown("编辑") }
        click("编辑")
        val field = hasSetTextAction() and hasText("交房租")
        rule.waitUntil(5000) { rule.onAllNodes(field).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(field).performTextReplacement("交物业费")
        click("保存")

        rule.waitUntil(5000) { runBlocking { repo.event(ev.id) }?.title == "交物业费" }
        val edited = runBlocking { repo.events() }.single()
        assertEquals(listOf(ev.id, ev.createdAt, 42L), listOf(edited.id, edited.createdAt, edited.calendarId))
    }
}
