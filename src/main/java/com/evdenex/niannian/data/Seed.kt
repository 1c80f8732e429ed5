/*
 * Builds a fixed list of sample reminder items, dated relative to today, and uses their titles and
 * notes to find stored events that still match one of them. staleIds rebuilds the list through
 * items(), turns it into a title-to-note lookup and filters the database's events against it.
 */
package com.evdenex.niannian.data

import com.evdenex.niannian.util.Dates
import java.time.LocalDate
import java.time.LocalTime

object Seed {
    private data class Item(
        val title: String, val category: String, val date: LocalDate,
        val time: LocalTime, val rule: String, val remindMin: Int,
        val note: String = "", val tags: List<String> = emptyList(),
    )

    // 种子事件
    private fun items(): List<Item> = Dates.today().let { t ->
        listOf(
            Item("吃降压药", "用药", t, LocalTime.of(8, 0), "daily", 0, "饭后半小时吃，别空腹", listOf("饭后")),
            Item("交房租", "账单", t.withDayOfMonth(12), LocalTime.of(20, 0), "monthly:12", 1440, "用招行卡，顺手把水电一起交了", listOf("招行卡", "月底")),
            Item("接孩子放学", "生活", t, LocalTime.of(16, 30), "weekly:1,3,5", 15, "书包和外套记得拿上", listOf("孩子")),
            Item("换净水器滤芯", "生活", t.withMonth(9).withDayOfMonth(20), LocalTime.of(10, 0), "yearly:9-20", 4320, "滤芯放在阳台柜第二层", listOf("家里")),
            Item("给爸妈打个电话", "纪念日", t, LocalTime.of(19, 0), "weekly:7", 0),
            Item("项目周报", "工作", t, LocalTime.of(18, 0), "weekly:5", 30, "数据从后台导出，别漏上周的", listOf("数据")),
            Item("宝宝疫苗", "用药", t.plusDays(1), LocalTime.of(9, 30), "none", 60, "带上接种本", listOf("孩子", "证件")),
        )
    }

    // 返回与种子项同名、且第一条备注（去掉首尾空白）与种子备注相同的事件 id。
    // 同名但备注不一样的事件不算在内。
    fun staleIds(db: Db): List<Long> {
        // Titles in items() are distinct, so associate keeps one trimmed note per title, and the
        // dates do not affect the result.
        val named = items().associate { it.title to it.note.trim() }
        // Each event must match a title exactly, and then only its first note is compared.
        return db.events()
            .filter { named.containsKey(it.title) && db.notesOf(it.id).firstOrNull()?.content?.trim().orEmpty() == named.getValue(it.title) }
            .map { it.id }
    }
}
