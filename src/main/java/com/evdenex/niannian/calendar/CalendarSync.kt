/*
 * Exports app events to the Android system calendar through CalendarContract. upsert first picks a
 * target calendar with writableCalendarId, which checks both calendar permissions. It then builds
 * the event columns, using rrule to turn the app's repeat rule into an RRULE. It updates the given
 * event id or inserts a new row, and finally rebuilds that event's reminder. upsert returns the
 * calendar event id so a later upsert can update the same row, and deleteEvent takes that id too.
 * Permission gaps and provider exceptions give null or nothing instead of an error.
 */
package com.evdenex.niannian.calendar

import android.Manifest
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.provider.CalendarContract
import androidx.core.content.ContextCompat
import com.evdenex.niannian.util.Dates
import java.time.format.DateTimeFormatter
import java.util.TimeZone

/**
 * 可选导出到系统日历。
 */
object CalendarSync {

    /**
     * Both read and write are needed, since the calendar lookup queries before anything is
     * written. If either is missing, writableCalendarId returns null and deleteEvent does nothing.
     */
    fun hasPermission(ctx: Context): Boolean =
        ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_CALENDAR) ==
            PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_CALENDAR) ==
            PackageManager.PERMISSION_GRANTED

    /** 是否能导出（系统里存在可写入的日历） */
    fun hasCalendar(ctx: Context): Boolean = writableCalendarId(ctx) != null

    /**
     * 选中的写入日历：优先主日历 → 否则任一可见且可写入的日历。
     * 找不到或出错时返回 null。
     */
    private fun writableCalendarId(ctx: Context): Long? {
        // No query is attempted without permission, so the provider never sees an unauthorized
        // call from here.
        if (!hasPermission(ctx)) return null
        return try {
            val proj = arrayOf(
                CalendarContract.Calendars._ID,
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL
            )
            // Only visible calendars with at least contributor access match. Rows sort primary
            // first, then by lowest id, and the first row wins. A null cursor, an empty result or
            // any exception gives null.
            ctx.contentResolver.query(
                CalendarContract.Calendars.CONTENT_URI, proj,
                "${CalendarContract.Calendars.VISIBLE}=1 AND " +
                    "${CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL}>=?",
                arrayOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR.toString()),
                "${CalendarContract.Calendars.IS_PRIMARY} DESC, ${CalendarContract.Calendars._ID} ASC"
            )?.use { c -> if (c.moveToFirst()) c.getLong(0) else null }
        } catch (_: Exception) { null }
    }

    /** 规则 → 系统 RRULE；保留星期选择与截止日，无法表达的返回 null（当作一次性） */
    fun rrule(rule: String, startAt: Long): String? {
        // parts[0] is the rule kind and parts[1] its optional parameter, for example "weekly" and
        // "3,1".
        val parts = Dates.baseRule(rule).split(":")
        val ldt = Dates.ldt(startAt)
        val core = when (parts[0]) {
            "daily" -> "FREQ=DAILY"
            "weekly" -> {
                // Non-numeric entries are dropped, so "3,x,1" gives [3, 1], which sorts to
                // BYDAY=MO,WE.
                val dows = (parts.getOrNull(1) ?: "").split(",").mapNotNull { it.toIntOrNull() } // 1=周一..7=周日
                val names = listOf("MO", "TU", "WE", "TH", "FR", "SA", "SU")
                when {
                    // A weekly rule with no valid day cannot be expressed, so the event is
                    // exported once.
                    dows.isEmpty() -> return null
                    // Seven entries are treated as every day. The check counts entries, not
                    // distinct days.
                    dows.size == 7 -> "FREQ=DAILY"   // 全选 = 每天
                    else -> "FREQ=WEEKLY;BYDAY=" + dows.sorted().joinToString(",") { names[(it - 1).coerceIn(0, 6)] }
                }
            }
            "monthly" -> {
                // A missing or non-numeric day falls back to the start date's day of month.
                val day = parts.getOrNull(1)?.toIntOrNull() ?: ldt.dayOfMonth
                "FREQ=MONTHLY;BYMONTHDAY=$day"
            }
            "yearly" -> {
                // The yearly parameter is "month-day", so "12-25" gives BYMONTH=12;BYMONTHDAY=25.
                // A missing half comes from the start date.
                val md = (parts.getOrNull(1) ?: "").split("-")
                val month = md.getOrNull(0)?.toIntOrNull() ?: ldt.monthValue
                val day = md.getOrNull(1)?.toIntOrNull() ?: ldt.dayOfMonth
                "FREQ=YEARLY;BYMONTH=$month;BYMONTHDAY=$day"
            }
            else -> return null
        }
        // The end date is read from the full rule, not the base rule used for parts.
        val until = Dates.untilDate(rule)
        if (until != null) {
            val ds = until.format(DateTimeFormatter.BASIC_ISO_DATE)
            // BASIC_ISO_DATE gives yyyyMMdd, and T235959Z extends the end to the last second of
            // that day in UTC.
            return "$core;UNTIL=${ds}T235959Z"
        }
        return core
    }

    /** 写入/更新日历事件；无写入权限、无可写日历或出错时返回 null */
    fun upsert(
        ctx: Context, existingCalendarId: Long, categoryName: String,
        title: String, startAt: Long, repeatRule: String, remindOffsetMin: Int,
        noteSummary: String
    ): Long? {
        // Nothing is written when no writable calendar is found.
        val calId = writableCalendarId(ctx) ?: return null
        return try {
            // Every exported event lasts a fixed 30 minutes (1,800,000 ms).
            val endAt = startAt + 30 * 60_000L
            val values = ContentValues().apply {
                put(CalendarContract.Events.CALENDAR_ID, calId)
                put(CalendarContract.Events.TITLE, title)
                put(
                    CalendarContract.Events.DESCRIPTION,
                    buildString {
                        // The description is the category in brackets, then the note summary if it
                        // is not blank, then a fixed source line.
                        append("【$categoryName】")
                        if (noteSummary.isNotBlank()) append("\n").append(noteSummary)
                        append("\n— 来自「蛙蛙代叫」")
                    }
                )
                put(CalendarContract.Events.DTSTART, startAt)
                put(CalendarContract.Events.DTEND, endAt)
                put(
                    CalendarContract.Events.EVENT_TIMEZONE,
                    TimeZone.getDefault().id
                )
                put(CalendarContract.Events.HAS_ALARM, 1)
                val r = rrule(repeatRule, startAt)
                // putNull clears a stored RRULE when an updated event is no longer repeating.
                if (r != null) put(CalendarContract.Events.RRULE, r)
                else putNull(CalendarContract.Events.RRULE)
            }
            var eid = existingCalendarId
            // When the update matches no row, eid is reset to 0, so the next block inserts a fresh
            // event.
            if (eid > 0) {
                val uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eid)
                if (ctx.contentResolver.update(uri, values, null, null) <= 0) eid = 0
            }
            if (eid <= 0) {
                val uri = ctx.contentResolver.insert(CalendarContract.Events.CONTENT_URI, values)
                    ?: return null
                // The new id comes from the inserted row's URI. It can differ from
                // existingCalendarId, so the caller must keep the returned value.
                eid = ContentUris.parseId(uri)
            }
            // 重建提醒：提前 remindOffsetMin 分钟
            ctx.contentResolver.delete(
                CalendarContract.Reminders.CONTENT_URI,
                "${CalendarContract.Reminders.EVENT_ID}=?", arrayOf(eid.toString())
            )
            // Exactly one alert reminder replaces whatever reminders were deleted above.
            ctx.contentResolver.insert(
                CalendarContract.Reminders.CONTENT_URI,
                ContentValues().apply {
                    put(CalendarContract.Reminders.EVENT_ID, eid)
                    // A negative offset is clamped to 0, which means an alert at the start time.
                    put(CalendarContract.Reminders.MINUTES, remindOffsetMin.coerceAtLeast(0))
                    put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
                }
            )
            eid
        } catch (_: Exception) { null }
    }

    /**
     * A non-positive id, such as Event's default of -1, or missing permissions makes this a no-op.
     * Provider errors are ignored.
     */
    fun deleteEvent(ctx: Context, calendarEventId: Long) {
        if (calendarEventId <= 0 || !hasPermission(ctx)) return
        try {
            ctx.contentResolver.delete(
                ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, calendarEventId),
                null, null
            )
        } catch (_: Exception) { }
    }
}
