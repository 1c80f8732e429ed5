package com.evdenex.niannian.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.evdenex.niannian.EXTRA_EVENT_ID
import com.evdenex.niannian.data.Repo
import com.evdenex.niannian.util.Dates

/**
 * 应用自己的二次提醒：始终只排一个闹钟，指向所有事件里最近一个未完成、提醒时刻还没到的触发。
 */
object Alarms {

    const val EXTRA_OCC = "occurrence"
    private const val PREFS = "alarms"
    private const val FIRED_AT = "firedAt"

    /** 排下一个闹钟（替换之前的）；没有可提醒的触发时只取消。 */
    fun scheduleNext(ctx: Context) {
        val db = Repo.get(ctx).db
        // A reminder already fired by the receiver is not scheduled again, even if the clock is
        // still short of it.
        val from = maxOf(System.currentTimeMillis(), firedAt(ctx))
        var at = Long.MAX_VALUE; var eventId = 0L; var occ = 0L
        for (e in db.events()) {
            val off = e.remindOffsetMin * 60_000L
            // The reminder time (occurrence minus offset) must lie after `from`.
            var o = Dates.nextOccurrence(e.startAt, e.repeatRule, from + off + 1)
            while (o != null && db.status(e.id, Dates.dateKey(Dates.date(o)), Dates.timeKey(Dates.time(o))) == "done")
                o = Dates.nextOccurrence(e.startAt, e.repeatRule, o + 1)
            if (o != null && o - off < at) { at = o - off; eventId = e.id; occ = o }
        }
        if (eventId == 0L) { cancelAll(ctx); return }
        val am = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pi = pending(ctx, Intent(ctx, ReminderReceiver::class.java)
            .putExtra(EXTRA_EVENT_ID, eventId).putExtra(EXTRA_OCC, occ))
        // The same PendingIntent replaces the earlier alarm. Exact only where the system allows it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || am.canScheduleExactAlarms())
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pi)
        else am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pi)
    }

    fun cancelAll(ctx: Context) {
        (ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(pending(ctx, Intent(ctx, ReminderReceiver::class.java)))
    }

    /** 接收器记下已响过的提醒时刻 */
    fun markFired(ctx: Context, at: Long) {
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(FIRED_AT, at).apply()
    }

    private fun firedAt(ctx: Context) = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(FIRED_AT, 0L)

    // Extras are not part of the match, so every intent to the receiver gives the same PendingIntent.
    private fun pending(ctx: Context, intent: Intent) =
        PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
}
