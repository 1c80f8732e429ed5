package com.evdenex.niannian.alarm

import android.content.Context
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat
import com.evdenex.niannian.data.Repo

/**
 * 提醒通知通道。通道建好后声音/震动不能再改，所以设置变了就换一个 id 新建，并删掉旧的。
 */
object Channels {

    private const val PREFIX = "remind"

    /** 当前设置对应的通道 id，如 remind_s1_v0 */
    fun id(ctx: Context): String {
        val repo = Repo.get(ctx)
        return "${PREFIX}_s${if (repo.soundOn) 1 else 0}_v${if (repo.vibrateOn) 1 else 0}"
    }

    /** 让提醒通道跟随 soundOn / vibrateOn */
    fun sync(ctx: Context) {
        val nm = NotificationManagerCompat.from(ctx)
        val id = id(ctx)
        val repo = Repo.get(ctx)
        val b = NotificationChannelCompat.Builder(id, NotificationManagerCompat.IMPORTANCE_HIGH)
            .setName("提醒")
            .setVibrationEnabled(repo.vibrateOn)
        // No sound: a null uri makes the channel silent.
        if (!repo.soundOn) b.setSound(null, null)
        nm.createNotificationChannel(b.build())
        for (c in nm.notificationChannelsCompat) {
            if (c.id.startsWith(PREFIX) && c.id != id) nm.deleteNotificationChannel(c.id)
        }
    }
}
