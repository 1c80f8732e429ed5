package com.evdenex.niannian

import android.content.Context
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** 崩溃日志：未捕获异常连同当时的页面和时间写进 filesDir/crash.log，下次在「我的」里查看。 */
object Crash {
    @Volatile private var page: String = ""

    /** 每次重组都会调用：只记下路由。 */
    fun setPage(route: String) { page = route }

    @Volatile private var app: Context? = null
    private var handler: Thread.UncaughtExceptionHandler? = null

    /** 装上默认异常处理器（已装过则只换 Context）；写完日志后交给原来的处理器。 */
    fun install(ctx: Context) {
        app = ctx.applicationContext
        if (handler != null && Thread.getDefaultUncaughtExceptionHandler() === handler) return
        val prev = Thread.getDefaultUncaughtExceptionHandler()
        handler = Thread.UncaughtExceptionHandler { t, e ->
            runCatching {
                val sw = StringWriter()
                e.printStackTrace(PrintWriter(sw))
                val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
                file(app!!).writeText("时间: $time\n页面: $page\n线程: ${t.name}\n\n$sw")
            }
            prev?.uncaughtException(t, e)
        }
        Thread.setDefaultUncaughtExceptionHandler(handler)
    }

    fun last(ctx: Context): String? = file(ctx).takeIf { it.exists() }?.readText()

    fun clear(ctx: Context) { file(ctx).delete() }

    private fun file(ctx: Context) = File(ctx.filesDir, "crash.log")
}
