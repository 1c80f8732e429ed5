package com.evdenex.niannian.alarm

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.evdenex.niannian.EXTRA_EVENT_ID
import com.evdenex.niannian.MainActivity
import com.evdenex.niannian.R
import com.evdenex.niannian.data.Repo
import com.evdenex.niannian.util.Dates

/** 闹钟到点：发一条提醒通知（点开进事件详情），再排下一个。 */
class ReminderReceiver : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent) {
        val id = intent.getLongExtra(EXTRA_EVENT_ID, 0L)
        val occ = intent.getLongExtra(Alarms.EXTRA_OCC, 0L)
        val repo = Repo.get(ctx)
        val e = repo.db.eventById(id)
        // The event may have been deleted since the alarm was set: then only the next one is set.
        if (e != null) {
            Alarms.markFired(ctx, occ - e.remindOffsetMin * 60_000L)
            val cat = repo.db.categories().firstOrNull { it.id == e.categoryId }?.name ?: "提醒"
            val open = PendingIntent.getActivity(
                ctx, id.toInt(),
                Intent(ctx, MainActivity::class.java).putExtra(EXTRA_EVENT_ID, id)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            Channels.sync(ctx)
            val n = NotificationCompat.Builder(ctx, Channels.id(ctx))
                .setSmallIcon(R.drawable.ic_launcher_frog)
                .setContentTitle(e.title)
                .setContentText("${Dates.fmtDate(occ)} ${Dates.fmtTime(occ)} · $cat")
                .setCategory(NotificationCompat.CATEGORY_REMINDER)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(open)
                .setAutoCancel(true)
                .build()
            NotificationManagerCompat.from(ctx).notify(id.toInt(), n)
        }
        repo.refreshAlarms()
    }
}
