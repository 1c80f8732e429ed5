/*
 * A scheduled item. The start is in epoch millis, the repeat rule string is read by
 * CalendarSync.rrule, and calendarId links to the exported system event.
 */
package com.evdenex.niannian.data

data class Event(
    val id: Long = 0,
    val title: String,
    val categoryId: Long,
    val startAt: Long,          // epoch millis
    val repeatRule: String = "none",
    val remindOffsetMin: Int = 0,   // 提前多少分钟提醒，0=准点
    val calendarId: Long = -1,  // 回填的系统日历 eventId
    val createdAt: Long = System.currentTimeMillis()
)
