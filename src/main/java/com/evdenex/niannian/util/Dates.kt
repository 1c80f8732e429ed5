/*
 * Converts between epoch milliseconds and local dates and times in the system default zone,
 * formats them as Chinese labels, and reads repeat-rule strings. A rule string is split in two:
 * baseRule keeps the part before "~" and untilDate parses the end date after it. repeatLabel and
 * occurrences each use both parts, and nextOccurrence is a fixed-window call to occurrences. The
 * object keeps no mutable state.
 */
package com.evdenex.niannian.util

import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId

/**
 * 日期、重复规则与文案工具。
 *
 * 重复规则编码（repeatRule 字段）：
 *   none / daily / monthly:29(每月29日) / weekly:1,3,5(周一、三、五) /
 *   yearly:5-9(每年5月9日) + 可选结束日 "~yyyy-MM-dd"（如 weekly:2~2026-12-31）。
 */
object Dates {

    /**
     * baseRule, untilDate and withUntil all split or join on this separator, so they must agree on
     * it.
     */
    private const val UNTIL_SEP = "~"

    /** 本地时区（系统默认）。 */
    val zone: ZoneId get() = ZoneId.systemDefault()

    fun today(): LocalDate = LocalDate.now(zone)
    /**
     * The zero-padded form, such as 2026-05-09, is what LocalDate.parse accepts, so an end date
     * written by withUntil is read back by untilDate.
     */
    fun dateKey(d: LocalDate): String = "%04d-%02d-%02d".format(d.year, d.monthValue, d.dayOfMonth)
    fun timeKey(t: LocalTime): String = "%02d:%02d".format(t.hour, t.minute)

    fun at(date: LocalDate, time: LocalTime): Long =
        LocalDateTime.of(date, time).atZone(zone).toInstant().toEpochMilli()

    fun ldt(epoch: Long): LocalDateTime = Instant.ofEpochMilli(epoch).atZone(zone).toLocalDateTime()
    fun date(epoch: Long): LocalDate = ldt(epoch).toLocalDate()
    fun time(epoch: Long): LocalTime = ldt(epoch).toLocalTime()

    /** 2026-05-09 周六  →  "5月9日 周六" */
    fun fmtDate(epoch: Long): String {
        val d = date(epoch)
        val week = weekdayCn(d)
        return "${d.monthValue}月${d.dayOfMonth}日 $week"
    }

    fun fmtDateShort(d: LocalDate): String = "${d.monthValue}月${d.dayOfMonth}日"
    /**
     * dayOfWeek.value runs from 1 (Monday) to 7 (Sunday), which maps to indexes 0..6 of weekCn.
     */
    fun weekdayCn(d: LocalDate): String = "周" + weekCn[d.dayOfWeek.value - 1]
    fun fmtTime(epoch: Long): String = timeKey(time(epoch))
    fun fmtTime(t: LocalTime): String = timeKey(t)

    /** 凌晨 / 早 / 上午 / 午 / 下午 / 傍晚 / 睡前 */
    fun partOfDay(t: LocalTime): String = when (t.hour) {
        in 0..4 -> "凌晨"
        in 5..8 -> "早"
        in 9..11 -> "上午"
        in 12..13 -> "午"
        in 14..17 -> "下午"
        in 18..20 -> "傍晚"
        else -> "睡前"
    }

    /**
     * 重复规则的人话描述，含结束日（若有）。
     * daily → 每天 / weekly:1,3,5 → 每周 一、三、五 /
     * monthly:29 → 每月 29 日 / yearly:5-9 → 每年 5月9日 / none → 仅一次
     */
    fun repeatLabel(rule: String): String {
        // split always returns at least one element, so spec[0] exists even for an empty rule.
        val spec = baseRule(rule).split(":")
        val desc = when (spec[0]) {
            "daily" -> "每天"
            "weekly" -> (spec.getOrNull(1) ?: "").split(",")
                .filter(String::isNotBlank).mapNotNull { it.toIntOrNull() }.sorted()
                .let { ds -> if (ds.size == 7) "每天" else "每周 " + ds.joinToString("、") { weekCn[(it - 1).coerceIn(0, 6)] } }
            "monthly" -> "每月 ${spec.getOrNull(1) ?: "1"} 日"
            "yearly" -> {
                val parts = (spec.getOrNull(1) ?: "").split("-")
                "每年 ${parts.getOrNull(0)?.toIntOrNull() ?: 1}月${parts.getOrNull(1)?.toIntOrNull() ?: 1}日"
            }
            else -> "仅一次"
        }
        val until = untilDate(rule)
        return if (until != null) "$desc · 至 ${until.monthValue}月${until.dayOfMonth}日" else desc
    }

    // ── 重复规则：支持「截止日」（"~yyyy-MM-dd" 后缀）──
    /** 去掉截止日后的基础规则（展开/描述用）。 */
    fun baseRule(rule: String): String = rule.substringBefore(UNTIL_SEP)

    /** 截止日（解析自 "~yyyy-MM-dd"）；none 或缺省 → null（=无穷）。 */
    fun untilDate(rule: String): LocalDate? {
        // With no "~" the default "" is returned, so the rule has no end date.
        val part = rule.substringAfter(UNTIL_SEP, "").trim()
        if (part.isEmpty()) return null
        // A malformed date gives null, which is treated the same as having no end date.
        return runCatching { LocalDate.parse(part) }.getOrNull()
    }

    /** 由基础规则 + 截止日（可空=无穷）拼出完整 repeatRule 字段值。 */
    fun withUntil(base: String, until: LocalDate?): String =
        if (until == null || base == "none" || base.isBlank()) base else "$base$UNTIL_SEP${dateKey(until)}"

    /** 截止日人话："至 5月9日"；无则 null。 */
    fun untilLabel(rule: String): String? = untilDate(rule)?.let { "至 ${it.monthValue}月${it.dayOfMonth}日" }

    /** 非 none 即视为重复。 */
    fun isRepeating(rule: String): Boolean = rule != "none"

    // ── 触发时刻枚举 ──
    /** [from, to] 内（含）按 startAt 与 rule 命中的所有触发时刻，升序。 */
    fun occurrences(startAt: Long, rule: String, from: Long, to: Long): List<Long> {
        val out = mutableListOf<Long>()
        if (to < from) return out
        val time = time(startAt)
        val start = date(startAt)
        // Example: with startAt on May 9 and from on May 1, the scan starts on May 9.
        val winStart = maxOf(date(from), start)  // 窗口起始不早于首次提醒本身
        var winEnd = date(to)
        untilDate(rule)?.let { if (it.isBefore(winEnd)) winEnd = it }  // 截止日夹紧窗口
        val spec = baseRule(rule).split(":")

        var d = winStart
        while (!d.isAfter(winEnd)) {
            val hit = when (spec[0]) {
                "daily" -> true
                "weekly" -> spec.getOrNull(1)?.split(",")?.mapNotNull { it.toIntOrNull() }?.toSet()
                    ?.contains(d.dayOfWeek.value) ?: true
                "monthly" -> d.dayOfMonth == (spec.getOrNull(1)?.toIntOrNull() ?: start.dayOfMonth)
                "yearly" -> {
                    val p = spec.getOrNull(1)?.split("-") ?: emptyList()
                    d.monthValue == (p.getOrNull(0)?.toIntOrNull() ?: start.monthValue) &&
                        d.dayOfMonth == (p.getOrNull(1)?.toIntOrNull() ?: start.dayOfMonth)
                }
                else -> d == start  // none：仅在首次提醒当天
            }
            if (hit) {
                val t = at(d, time)
                // 必须落在首次提醒之后、[from,to] 之内
                if (t >= startAt && t in from..to) out.add(t)
            }
            d = d.plusDays(1)
        }
        return out
    }

    /** after 之后最近一个触发时刻；向前看 370 天，没有则 null。 */
    fun nextOccurrence(startAt: Long, rule: String, after: Long): Long? =
        occurrences(startAt, rule, after, after + 370L * 24 * 60 * 60 * 1000).firstOrNull()

    /** 「还有 3 天 12 小时」「还有 45 分钟」 */
    fun countdown(target: Long, now: Long): String {
        // Integer division truncates. Example: 3 days 12 hours 30 minutes gives "还有 3 天 12 小时",
        // and the minutes are dropped.
        val sec = (target - now) / 1000
        // Less than one second left truncates to 0, which counts as time reached.
        if (sec <= 0) return "已到时间"
        val day = sec / 86400
        val hour = (sec % 86400) / 3600
        val minute = (sec % 3600) / 60
        return when {
            day > 0 -> "还有 $day 天 $hour 小时"
            hour > 0 -> "还有 $hour 小时 $minute 分"
            else -> "还有 $minute 分钟"
        }
    }

    /** 根据小时给一个温柔的招呼 */
    fun greeting(h: Int): String = when {
        h < 6 -> "凌晨了"
        h < 11 -> "早上好"
        h < 14 -> "中午好"
        h < 18 -> "下午好"
        h < 23 -> "晚上好"
        else -> "夜深了"
    }

    /**
     * Index 0 is Monday and index 6 is Sunday.
     */
    private val weekCn = listOf("一", "二", "三", "四", "五", "六", "日")
}
