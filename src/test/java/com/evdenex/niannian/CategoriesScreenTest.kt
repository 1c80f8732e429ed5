/*
 * Exercises the categories tab. It creates a category with a chosen icon and colour, renames and
 * deletes it, then creates tags, refuses a duplicate tag name and deletes a tag that a note uses.
 * Actions go through the UI. Results are checked on screen and straight through Repo, and the
 * events and notes behind the counts are saved through Repo directly. Dialog lookups only match
 * nodes under a dialog, so the same label elsewhere on the screen is not picked.
 */
package com.evdenex.niannian

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.evdenex.niannian.data.CategoryIcons
import com.evdenex.niannian.data.Event
import com.evdenex.niannian.data.Repo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// Tall enough for the whole category list to be composed; at w360dp a text field in a dialog never
// gets idle under Robolectric, at w320dp it does.
@Config(qualifiers = "w320dp-h800dp")
class CategoriesScreenTest {
    // The stale Repo must go before the activity starts, so the screen and the test share one Repo.
    @get:Rule(order = 0) val reset = object : ExternalResource() { override fun before() = resetRepo() }
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Returns false instead of throwing when nothing matches.
     */
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    /**
     * onNode fails when more than one dialog node matches m.
     */
    private fun dialogNode(m: SemanticsMatcher) = rule.onNode(m and hasAnyAncestor(isDialog()))
    private fun inDialog(text: String) = dialogNode(hasText(text)).performClick()
    /**
     * Replaces the whole text, so it works on an empty field and on a prefilled one when renaming.
     */
    private fun type(text: String) = dialogNode(hasSetTextAction()).performTextReplacement(text)

    @Test
    fun categoriesAndTagsAreCreatedRenamedAndDeleted() {
        val repo = Repo.get(rule.activity)
        rule.onNodeWithText("分类").performClick()
        // The tab's content loads asynchronously, so the test waits before clicking.
        rule.waitUntil(5000) { shown("新建分类") }

        // New category: name, the 书 icon and the fourth colour (swatches are the dialog's clickables without text).
        rule.onNodeWithText("新建分类").performClick()
        dialogNode(hasSetTextAction()).performTextInput("健身房")
        dialogNode(hasText("书")).performScrollTo().performClick()
        // Leaves only nodes with neither text nor editable text. The index below is zero-based,
        // and the assert expects palette[3], so the swatch order must follow the palette order.
        val noText = SemanticsMatcher("no text") { SemanticsProperties.Text !in it.config && SemanticsProperties.EditableText !in it.config }
        rule.onAllNodes(hasClickAction() and noText and hasAnyAncestor(isDialog()))[3].performScrollTo().performClick()
        inDialog("保存")
        // The dialog counts as closed once 保存 is no longer on screen.
        rule.waitUntil(5000) { shown("健身房") && !shown("保存") }
        // single fails if no category, or more than one, has this name.
        val cat = runBlocking { repo.categories() }.single { it.name == "健身房" }
        // The 书 choice must be stored as the icon key "book".
        assertEquals("book" to CategoryIcons.palette[3], cat.icon to cat.color)

        // One hour ahead, so the event counts toward the category's "1 个事件" label.
        val eventId = runBlocking { repo.saveEvent(Event(title = "晨跑", categoryId = cat.id, startAt = System.currentTimeMillis() + 3600_000L)) }
        rule.waitUntil(5000) { shown("1 个事件") }
        rule.onNodeWithText("健身房").performClick()
        type("跑步")
        inDialog("保存")
        rule.waitUntil(5000) { shown("跑步") && !shown("健身房") && !shown("保存") }
        rule.onNodeWithText("跑步").performClick()
        inDialog("删除")
        rule.waitUntil(5000) { !shown("跑步") }
        // After the category is deleted, the event survives and still carries the deleted
        // category's id.
        runBlocking { assertTrue(repo.categories().none { it.id == cat.id }); assertEquals(cat.id, repo.event(eventId)!!.categoryId) }

        // Clicked by its full text, so this only matches while the label shows 0.
        rule.onNodeWithText("标签 0").performClick()
        rule.waitUntil(5000) { shown("还没有标签") }
        for (name in listOf("金额", "卡号")) {
            rule.onNodeWithText("新建标签").performClick()
            type(name)
            inDialog("保存")
            // The list reloads off the main thread after the dialog closes.
            rule.waitUntil(5000) { !shown("保存") && shown(name) }
        }

        rule.onNodeWithText("卡号").performClick()
        type("金额")
        inDialog("保存")
        // Renaming 卡号 to an existing name is refused with a message. The assert below confirms
        // both tags kept their names.
        rule.waitUntil(5000) { shown("已有同名标签，换个名字") }
        assertEquals(setOf("金额", "卡号"), runBlocking { repo.tags() }.map { it.name }.toSet())
        // The refused save leaves the dialog open, so it is dismissed here.
        inDialog("取消")

        // The third argument tags the initial note with 金额, which gives the tag its "1 条备注" count.
        val rentId = runBlocking { repo.saveEvent(Event(title = "交房租", categoryId = cat.id, startAt = System.currentTimeMillis()), "房租 3000", listOf("金额")) }
        rule.waitUntil(5000) { shown("1 条备注") }
        rule.onNodeWithText("金额").performClick()
        inDialog("删除")
        rule.waitUntil(5000) { !shown("金额") }
        // Deleting the tag strips it from the note but keeps the note: single() still finds
        // exactly one.
        assertTrue(runBlocking { repo.notes(rentId) }.single().tags.isEmpty())
    }
}
