/*
 * Repo is a process-wide data layer over a Db instance and a SharedPreferences file, and every
 * database call runs on the IO dispatcher through io. Each write follows the same order. The
 * database is changed first, then the event's system-calendar entry is synced and/or alarms are
 * rescheduled, and finally version is bumped so observers query again. Settings live in the same
 * preferences and bump version when set, but they do not resync the calendar or alarms themselves.
 * exportFull and importFull round-trip a JSON backup, and exportJson builds a lighter JSON by hand
 * using esc.
 */
package com.evdenex.niannian.data

import android.content.Context
import com.evdenex.niannian.alarm.Alarms
import com.evdenex.niannian.calendar.CalendarSync
import com.evdenex.niannian.util.Dates
import java.time.LocalDate
import java.time.LocalTime
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONArray
import org.json.JSONObject

/**
 * 数据访问层。对 UI 暴露挂起函数 + 一个通用的数据版本号 version，
 * 写操作后递增它，订阅方再重新查询即可刷新。
 * 重型操作显式切到 IO 调度器，主线程只负责响应。
 */
class Repo private constructor(internal val app: Context) {

    /**
     * Public, so callers can reach the database directly without going through io.
     */
    val db = Db(app)
    /**
     * Holds the settings below plus the one-shot flags "samplesDropped" and "seeded".
     */
    private val prefs = app.getSharedPreferences("settings", Context.MODE_PRIVATE)

    /**
     * Starts at 0 in each process; only changes of the value matter, not the number itself.
     */
    private val _version = MutableStateFlow(0)
    /** 订阅它，数据一改就自增；UI 层用它驱动重新查询 */
    val version = _version
    /**
     * StateFlow drops values equal to the current one, so incrementing guarantees that each call
     * produces a new emission.
     */
    fun touch() { _version.value += 1 }

    // ---- 主题 ----
    private val _themeKey = MutableStateFlow(prefs.getString("theme", "green") ?: "green")
    /**
     * Read-only view so that only setTheme can change the key.
     */
    val themeKey: StateFlow<String> get() = _themeKey
    /**
     * The preference is written (asynchronously via apply) before the flow updates, so a restart
     * reads the same key the UI last showed.
     */
    fun setTheme(key: String) {
        prefs.edit().putString("theme", key).apply()
        _themeKey.value = key
    }

    /**
     * The block is not a suspend lambda, so code inside it cannot suspend; its result is returned
     * to the caller's context after running on IO.
     */
    private suspend fun <T> io(block: () -> T): T = withContext(Dispatchers.IO) { block() }

    // ---- 设置（改动后递增 version） ----
    var syncCalendar: Boolean
        get() = prefs.getBoolean("syncCalendar", true)
        set(v) { prefs.edit().putBoolean("syncCalendar", v).apply(); touch() }
    /**
     * Read by refreshAlarms: when false, all alarms are cancelled instead of scheduled.
     */
    var secondReminder: Boolean
        get() = prefs.getBoolean("secondReminder", true)
        set(v) { prefs.edit().putBoolean("secondReminder", v).apply(); touch() }
    var soundOn: Boolean
        get() = prefs.getBoolean("soundOn", true)
        set(v) { prefs.edit().putBoolean("soundOn", v).apply(); touch() }
    var vibrateOn: Boolean
        get() = prefs.getBoolean("vibrateOn", true)
        set(v) { prefs.edit().putBoolean("vibrateOn", v).apply(); touch() }
    /**
     * Defaults to 0 minutes when never set.
     */
    var defaultRemindOffset: Int
        get() = prefs.getInt("remindOffset", 0)
        set(v) { prefs.edit().putInt("remindOffset", v).apply(); touch() }
    /**
     * Falls back to "我" both when the key is absent and when the stored string is null.
     */
    var userName: String
        get() = prefs.getString("userName", "我") ?: "我"
        set(v) { prefs.edit().putString("userName", v).apply(); touch() }

    // ================= 读 =================
    suspend fun categories(): List<Category> = io { db.categories() }
    suspend fun events(): List<Event> = io { db.events() }
    suspend fun event(id: Long): Event? = io { db.eventById(id) }
    suspend fun notes(eventId: Long): List<Note> = io { db.notesOf(eventId) }

    // ---- 标签增删改（集中管理） ----
    suspend fun tags(): List<Tag> = io { db.tags() }
    suspend fun tagUsage(): Map<Long, Int> = io { db.tagUsage() }
    /** 新建标签，重名则忽略，返回是否真的新建 */
    suspend fun addTag(name: String): Boolean {
        // A blank name is rejected without touching the database; "  work " is stored as "work".
        val n = name.trim(); if (n.isEmpty()) return false
        // The lookup and the insert share one IO block; a duplicate name returns false and does
        // not bump version.
        val created = io { if (db.tagIdByName(n) == null) { db.insertTag(n); true } else false }
        if (created) touch()
        return created
    }
    /** 重命名标签；失败返回 false */
    suspend fun renameTag(id: Long, name: String): Boolean {
        val n = name.trim(); if (n.isEmpty()) return false
        // The database result decides the outcome, so version is bumped only on success.
        val ok = io { db.renameTag(id, n) }
        if (ok) touch()
        return ok
    }
    /** 删除标签 */
    suspend fun deleteTag(id: Long) { io { db.deleteTag(id) }; touch() }
    suspend fun eventTags(eventId: Long): List<Tag> = io { db.tagsOfEvent(eventId) }
    suspend fun noteCount(eventId: Long): Int = io { db.noteCount(eventId) }
    suspend fun categoryEventCount(id: Long) = io { db.eventCountOfCategory(id) }
    suspend fun statusMap(dateKey: String): Map<String, String> = io { db.statusMap(dateKey) }
    suspend fun doneCount(dateKey: String) = io { db.doneCount(dateKey) }
    suspend fun searchNotes(keyword: String): List<Long> = io { db.notesMatching(keyword) }
    /** 本机 事件数 / 备注数 */
    suspend fun localCounts(): Pair<Int, Int> {
        // Example: three events with 2, 0 and 5 notes give Pair(3, 7); each noteCount is a
        // separate IO switch.
        val evs = events()
        val notes = evs.sumOf { noteCount(it.id) }
        return Pair(evs.size, notes)
    }

    /** 区间批量查询 */
    suspend fun statusByDate(from: LocalDate, to: LocalDate) =
        io { db.statusByDate(Dates.dateKey(from), Dates.dateKey(to)) }
    /**
     * Both dates are turned into date keys first; whether the bounds are inclusive is up to Db.
     */
    suspend fun doneCountBetween(from: LocalDate, to: LocalDate) =
        io { db.doneCountBetween(Dates.dateKey(from), Dates.dateKey(to)) }

    /**
     * 清掉旧版植入的「示例事件」：只按 Seed.staleIds 给出的 id 删，
     * 用户自建的数据不动。只跑一次（flag 守门）。
     */
    suspend fun dropSeededOnce(): Int {
        // Once the flag is set, this returns 0 without reading the database.
        if (prefs.getBoolean("samplesDropped", false)) return 0
        // Each calendar entry is deleted before its row, because calendarId is read from that row;
        // a missing event yields -1.
        val n = io {
            val ids = Seed.staleIds(db)
            // Each deleted event's calendar entry goes too (as in deleteEvent); the rebuild below
            // brings the calendar in line with what remains.
            for (id in ids) { if (syncCalendar) CalendarSync.deleteEvent(app, db.eventById(id)?.calendarId ?: -1L); db.deleteEvent(id) }
            ids.size
        }
        // Set even when nothing was deleted, so the scan runs only once per install.
        prefs.edit().putBoolean("samplesDropped", true).apply()
        // Calendar and alarms are rebuilt only when something was actually removed.
        if (n > 0) { rebuildCalendar(); refreshAlarms(); touch() }
        return n
    }

    // ================= 完整备份 / 还原 =================
    /**
     * 完整导出：类别 / 事件 / 备注(内容+标签名) / 每次状态(occ)，可完整往返还原。
     */
    suspend fun exportFull(): String = io {
        // Loaded once and reused to turn each event's categoryId into a name.
        val categoryList = db.categories()
        val o = JSONObject()
        o.put("app", "蛙蛙代叫"); o.put("v", 2); o.put("exportedAt", System.currentTimeMillis())
        val cats = JSONArray()
        // builtin is written out, but importFull reads back only name, icon and color.
        for (c in categoryList) JSONObject().apply {
            put("name", c.name); put("icon", c.icon); put("color", c.color); put("builtin", c.builtin)
        }.let { cats.put(it) }
        o.put("categories", cats)
        val evs = JSONArray()
        for (e in db.events()) {
            val je = JSONObject()
            je.put("title", e.title)
            // Events reference categories by name; when no category matches, the name is "", which
            // importFull maps to its first category.
            je.put("category", categoryList.firstOrNull { it.id == e.categoryId }?.name ?: "")
            je.put("startAt", e.startAt); je.put("repeat", e.repeatRule); je.put("remind", e.remindOffsetMin)
            val notes = JSONArray()
            for (n in db.notesOf(e.id)) {
                JSONObject().apply {
                    put("content", n.content); put("at", n.createdAt)
                    // Tags are stored as names, and importFull passes those names back to
                    // insertNote.
                    put("tags", JSONArray(n.tags.map { it.name }))
                }.let { notes.put(it) }
            }
            je.put("notes", notes)
            val occ = JSONArray()
            // Each occ entry is destructured into its date key, time key and status.
            for ((dateKey, timeKey, status) in db.occOf(e.id)) {
                JSONObject().apply { put("dateKey", dateKey); put("timeKey", timeKey); put("status", status) }.let { occ.put(it) }
            }
            je.put("occ", occ); evs.put(je)
        }
        o.put("events", evs)
        o.toString()
    }

    /**
     * 完整还原。overwrite=true：先清空事件并删掉非 builtin 类别，再灌入；false：按现有追加。
     * 事件按 (category,title,startAt) 去重计数；重复事件的 notes/occ 不再写入。
     */
    suspend fun importFull(json: String, overwrite: Boolean = false): Imported =
        io {
            // Malformed JSON throws here, and the exception propagates out of io, so the also
            // block with its rebuild does not run.
            val root = JSONObject(json)
            if (overwrite) {
                // Overwrite keeps builtin categories, so imported categories with a builtin name
                // are skipped by the name check below.
                // Their calendar entries go too (as in deleteEvent), so the rebuild below leaves none behind.
                for (e in db.events()) { if (syncCalendar) CalendarSync.deleteEvent(app, e.calendarId); db.deleteEvent(e.id) }
                for (c in db.categories()) if (!c.builtin) db.deleteCategory(c.id)
            }
            var nCats = 0; var nEvents = 0; var nNotes = 0; var nOcc = 0; var skipped = 0
            val jCats = root.optJSONArray("categories") ?: JSONArray()
            for (i in 0 until jCats.length()) {
                val jc = jCats.getJSONObject(i)
                val name = jc.optString("name").trim()
                // Categories are re-queried on every entry, so two entries named "Work" in one
                // file insert only one category.
                if (name.isEmpty() || db.categories().any { it.name == name }) continue
                db.insertCategory(name, jc.optString("icon"), jc.optInt("color"))
                nCats++
            }
            // Snapshot taken after the category inserts, so imported events can resolve newly
            // added names.
            val cats = db.categories()
            // Taken before any event insert, so duplicates are matched only against events that
            // existed beforehand, not against each other.
            val existing = db.events()
            val jEvents = root.optJSONArray("events") ?: JSONArray()
            for (i in 0 until jEvents.length()) {
                val je = jEvents.getJSONObject(i)
                val title = je.optString("title")
                val startAt = je.optLong("startAt")
                val catName = je.optString("category")
                // Falls back to the named category, then the first category, then 0 when there are
                // none.
                val catId = cats.firstOrNull { it.name == catName }?.id ?: cats.firstOrNull()?.id ?: 0L
                // A match on category, title and startAt counts as skipped, and that event's notes
                // and occ are not written.
                if (existing.any { it.categoryId == catId && it.title == title && it.startAt == startAt }) { skipped++; continue }
                val id = db.insertEvent(Event(id = 0L, title = title, categoryId = catId, startAt = startAt,
                    repeatRule = je.optString("repeat"), remindOffsetMin = je.optInt("remind")))
                nEvents++
                val jNotes = je.optJSONArray("notes") ?: JSONArray()
                for (k in 0 until jNotes.length()) {
                    val jn = jNotes.getJSONObject(k)
                    val jt = jn.optJSONArray("tags")
                    // A missing tags array gives an empty list.
                    val tags = if (jt == null) emptyList() else List(jt.length()) { jt.getString(it) }
                    // Content is trimmed, and an empty string is still inserted.
                    db.insertNote(id, jn.optString("content").trim(), tags)
                    nNotes++
                }
                val jOcc = je.optJSONArray("occ") ?: JSONArray()
                for (k in 0 until jOcc.length()) {
                    val jo = jOcc.getJSONObject(k)
                    // Missing fields become "" through optString.
                    db.setStatus(id, jo.optString("dateKey"), jo.optString("timeKey"), jo.optString("status"))
                    nOcc++
                }
            }
            Imported(nCats, nEvents, nNotes, nOcc, skipped)
        }.also {
            // Runs in the caller's context after the IO block; the flag is set only for an
            // overwrite import.
            if (overwrite) prefs.edit().putBoolean("seeded", true).apply()   // 标记已播种
            // Runs after every successful import, even one that added nothing, so calendar entries
            // and alarms cover the imported events.
            rebuildCalendar(); refreshAlarms(); touch()
        }

    data class Imported(val categories: Int, val events: Int, val notes: Int, val occ: Int, val skipped: Int)

    // ================= 写 =================
    /** 保存事件后同步系统日历 + 重排闹钟。新建事件可直接带一条首条备注。 */
    suspend fun saveEvent(event: Event, initialNote: String = "", initialTags: List<String> = emptyList(), categoryName: String = ""): Long {
        /**
         * An id of 0 means a new event. The initial note is written only on insert and is ignored
         * on update.
         */
        val id = io {
            if (event.id == 0L) {
                val newId = db.insertEvent(event)
                if (initialNote.isNotBlank()) {
                    db.insertNote(newId, initialNote.trim(), initialTags)
                }
                newId
            } else {
                db.updateEvent(event); event.id
            }
        }
        /**
         * Runs after the database write, so the sync reads the stored row.
         */
        syncCalendarFor(id)   // 默认开：自动同步。内部受 syncCalendar 开关守卫
        refreshAlarms()
        touch()
        return id
    }

    /** 删事件：删前取日历引用，删后清。 */
    suspend fun deleteEvent(id: Long) {
        // calendarId must be read before the row is deleted; -1 is used when the event is already
        // gone.
        val calId = io { db.eventById(id)?.calendarId ?: -1L }
        io { db.deleteEvent(id) }
        // syncCalendar is checked at deletion time, so the calendar entry stays when sync is off.
        if (syncCalendar) io { CalendarSync.deleteEvent(app, calId) }
        refreshAlarms(); touch()
    }

    /**
     * Each status change is followed by an alarm refresh and a version bump.
     */
    suspend fun setStatus(eventId: Long, dateKey: String, timeKey: String, status: String) {
        io { db.setStatus(eventId, dateKey, timeKey, status) }
        refreshAlarms(); touch()
    }
    /** 今日页勾选：done → "done"，取消 → "pending" */
    internal suspend fun setSlotDone(slot: com.evdenex.niannian.ui.Slot, done: Boolean) =
        setStatus(slot.event.id, slot.dateKey, slot.timeKey, if (done) "done" else "pending")

    /** 加备注：内容去首尾空白，附带标签名 */
    suspend fun addNote(eventId: Long, content: String, tags: List<String>): Long {
        // The first note becomes the calendar description in syncCalendarFor, so note changes
        // resync the event; alarms are left alone.
        val id = io { db.insertNote(eventId, content.trim(), tags) }
        syncCalendarFor(eventId)
        touch()
        return id
    }

    suspend fun updateNote(noteId: Long, eventId: Long, content: String, tags: List<String>) {
        io { db.updateNote(noteId, content.trim(), tags) }
        syncCalendarFor(eventId)
        touch()
    }

    suspend fun deleteNote(noteId: Long, eventId: Long) {
        io { db.deleteNote(noteId) }
        syncCalendarFor(eventId)
        touch()
    }

    /** 详情页打卡：今天离此刻最近的那次记为完成，并记一条备注 [note]；今天没有则不动 */
    suspend fun logDone(e: Event, note: String) {
        // Occurrences are searched from today at LocalTime.MIN to LocalTime.MAX. Example: with
        // occurrences at 08:00 and 20:00 and now at 13:00, the distances are 5h and 7h, so 08:00
        // is chosen. With no occurrences today, the method returns and no note is added.
        val now = System.currentTimeMillis()
        val today = Dates.today()
        val at = Dates.occurrences(e.startAt, e.repeatRule, Dates.at(today, LocalTime.MIN), Dates.at(today, LocalTime.MAX))
            .minByOrNull { abs(it - now) } ?: return
        setStatus(e.id, Dates.dateKey(Dates.date(at)), Dates.timeKey(Dates.time(at)), "done")
        // Runs after setStatus, so version is bumped twice in one call.
        addNote(e.id, note, emptyList())
    }

    /**
     * Only the name is trimmed; icon and color are stored as given.
     */
    suspend fun addCategory(name: String, icon: String, color: Int): Long  { val id = io { db.insertCategory(name.trim(), icon, color) }; touch(); return id }
    suspend fun updateCategory(cat: Category) { io { db.updateCategory(cat) }; touch() }
    suspend fun deleteCategory(id: Long) { io { db.deleteCategory(id) }; touch() }

    /** 把事件同步到系统日历（若开关开启）；日历 id 变了就回写到事件。 */
    private suspend fun syncCalendarFor(eventId: Long) = io {
        // Returns from the io block only, so a disabled sync is a no-op.
        if (!syncCalendar) return@io
        val e = db.eventById(eventId) ?: return@io                 // 事件已删 → 不同步
        val cat = db.categories().firstOrNull { it.id == e.categoryId }              // 所属类别
        val name = cat?.name ?: "提醒"
        val note = db.notesOf(eventId).firstOrNull()                 // 第一条备注
        // The category name falls back to "提醒", and the note text to "" when the event has no
        // notes.
        val newCalId = CalendarSync.upsert(app, e.calendarId, name, e.title, e.startAt, e.repeatRule, e.remindOffsetMin, note?.content ?: "")
        // Writes back only when upsert returns a different non-null id; a null leaves the stored
        // calendarId unchanged.
        if (newCalId != null && newCalId != e.calendarId) db.updateEvent(e.copy(calendarId = newCalId))
    }

    /** 重新排定闹钟；二次提醒关闭时全部取消。调度异常被忽略。 */
    fun refreshAlarms() {
        // With the second reminder off, nothing is scheduled.
        if (!secondReminder) { Alarms.cancelAll(app); return }
        // Only Exception is caught; an Error still propagates.
        try { Alarms.scheduleNext(app) } catch (e: Exception) {}
    }

    /** 全量重建 / 清空日历：同步开时重建，关时清空。 */
    suspend fun rebuildCalendar() = io {
        val evs = db.events()
        // With sync off, every event's calendar entry is deleted, but the events keep their stored
        // calendarId.
        if (!syncCalendar) { for (e in evs) CalendarSync.deleteEvent(app, e.calendarId); return@io }
        for (e in evs) {
            // Categories and notes are queried again for each event.
            val cat = db.categories().firstOrNull { it.id == e.categoryId }
            val name = cat?.name ?: "提醒"
            val note = db.notesOf(e.id).firstOrNull()
            val newCalId = CalendarSync.upsert(app, e.calendarId, name, e.title, e.startAt, e.repeatRule, e.remindOffsetMin, note?.content ?: "")
            if (newCalId != null && newCalId != e.calendarId) db.updateEvent(e.copy(calendarId = newCalId))
        }
    }

    // ================= 导出 JSON =================
    suspend fun exportJson(): String = io {
        // Lighter than exportFull: there is no occ, no icon, color or builtin, and exportedAt is a
        // date key. If importFull reads it, categories come back with icon "" and color 0, and no
        // statuses.
        val cats = db.categories()
        val sb = StringBuilder()
        sb.append("{\"app\":\"蛙蛙代叫\",\"exportedAt\":\"")
        sb.append(Dates.dateKey(LocalDate.now())); sb.append("\",\"categories\":[")
        sb.append(cats.joinToString(",") { c -> "{\"name\":\"${esc(c.name)}\"}" })
        sb.append("],\"events\":[")
        val events = db.events()
        sb.append(events.joinToString(",") { e ->
            val catName = cats.firstOrNull { it.id == e.categoryId }?.name ?: ""
            // String values go through esc, while numbers are written raw.
            val notes = db.notesOf(e.id).joinToString(",") { n ->
                val tagsJson = n.tags.joinToString(",") { t -> "\"${esc(t.name)}\"" }
                "{\"content\":\"${esc(n.content)}\",\"at\":${n.createdAt},\"tags\":[$tagsJson]}"
            }
            "{\"title\":\"${esc(e.title)}\",\"category\":\"${esc(catName)}\",\"startAt\":${e.startAt},\"repeat\":\"${esc(e.repeatRule)}\",\"remind\":${e.remindOffsetMin},\"notes\":[$notes]}"
        })
        sb.append("]}")
        sb.toString()
    }

    /**
     * Backslashes are escaped first, so the backslashes added for quotes and control characters
     * (newline, carriage return, tab) are not doubled. For example, `a"b` becomes `a\"b`.
     */
    internal fun esc(s: String) = s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n")
        .replace("\r", "\\r").replace("\t", "\\t")

    companion object {
        // Volatile makes an instance set in one thread visible to the unlocked check in others.
        @Volatile private var INSTANCE: Repo? = null
        fun get(ctx: Context): Repo =
            INSTANCE ?: synchronized(this) {
                // The second null check inside the lock stops two racing threads from creating two
                // instances. Only the application context is kept, so an Activity passed in is not
                // retained.
                INSTANCE ?: Repo(ctx.applicationContext).also { INSTANCE = it }
            }
    }
}
