/*
 * Callable task passing repo.app and calId to CalendarSync.deleteEvent to remove that calendar
 * event.
 */
package com.evdenex.niannian.data

import com.evdenex.niannian.calendar.CalendarSync

/** 删除与某念念事项关联的系统日历事件 */
internal class DeleteCalendarEventTask(private val repo: Repo, private val calId: Long) : () -> Unit {
    override fun invoke() { CalendarSync.deleteEvent(repo.app, calId) }
}
