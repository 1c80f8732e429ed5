/*
 * Keeps all app data in one SQLite file: categories, events, notes, tags with a note_tags link
 * table, and occ, which stores a status per event, day key and time key. onCreate builds the
 * schema and seeds the PRESET categories. wipeAll repeats that seeding, so a reset ends with the
 * same categories and ids as a fresh install. Methods open readableDatabase or writableDatabase
 * when called and close their cursors with use, so callers hold no handles. No foreign keys are
 * declared, so the delete methods remove dependent notes, occ rows and note_tags rows themselves.
 */
package com.evdenex.niannian.data

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The file is niannian.db at schema version 1; the helper calls onCreate only when that file does
 * not yet exist.
 */
class Db(context: Context) : SQLiteOpenHelper(context, "niannian.db", null, 1) {

    /**
     * Runs once on first open, and the helper wraps it in a transaction. Tables are created before
     * the PRESET rows are inserted, because the inserts need the categories table to exist.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            """CREATE TABLE categories(
                id INTEGER PRIMARY KEY AUTOINCREMENT,
                name TEXT NOT NULL,
                icon TEXT NOT NULL,
                color INTEGER NOT NULL,
                sort INTEGER NOT NULL DEFAULT 0,
                builtin INTEGER NOT NULL DEFAULT 0)"""
        )
        // createdAt is written only by insertEvent; updateEvent never changes it.
        db.execSQL(
            """CREATE TABLE events(
                id INTEGER PRIMARY KEY AUTOINCREMENT,
                title TEXT NOT NULL,
                categoryId INTEGER NOT NULL,
                startAt INTEGER NOT NULL,
                repeatRule TEXT NOT NULL DEFAULT 'none',
                remindOffsetMin INTEGER NOT NULL DEFAULT 0,
                calendarId INTEGER NOT NULL DEFAULT -1,
                createdAt INTEGER NOT NULL)"""
        )
        db.execSQL(
            """CREATE TABLE notes(
                id INTEGER PRIMARY KEY AUTOINCREMENT,
                eventId INTEGER NOT NULL,
                content TEXT NOT NULL,
                createdAt INTEGER NOT NULL)"""
        )
        // The UNIQUE name lets renameTag report a clash by catching the constraint error, and it
        // keeps tagIdOf mapping each name to a single id.
        db.execSQL("CREATE TABLE tags(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE NOT NULL, color INTEGER NOT NULL DEFAULT 0)")
        // The composite key means attaching the same tag to a note twice is absorbed by the INSERT
        // OR IGNORE statements.
        db.execSQL("CREATE TABLE note_tags(noteId INTEGER NOT NULL, tagId INTEGER NOT NULL, PRIMARY KEY(noteId, tagId))")
        // One row per occurrence, keyed by event, dateKey and timeKey. setStatus replaces the
        // whole row on that key, so doneAt holds the time of the last status write, whatever the
        // status.
        db.execSQL(
            """CREATE TABLE occ(
                eventId INTEGER NOT NULL,
                dateKey TEXT NOT NULL,
                timeKey TEXT NOT NULL,
                status TEXT NOT NULL DEFAULT 'pending',
                doneAt INTEGER NOT NULL DEFAULT 0,
                PRIMARY KEY(eventId, dateKey, timeKey))"""
        )
        // Serves the per-event lookups on notes in notesOf, noteCount, notesMatching and
        // deleteEvent.
        db.execSQL("CREATE INDEX idx_notes_event ON notes(eventId)")

        // preset categories
        PRESET.forEachIndexed { i, (n, ic, c) ->
            db.insert("categories", null, ContentValues().apply {
                // The list position becomes sort, so the presets are ordered 0..5 as in PRESET,
                // and builtin=1 marks them.
                put("name", n); put("icon", ic); put("color", c); put("sort", i); put("builtin", 1)
            })
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    // ---- categories ----
    fun categories(): List<Category> = readableDatabase.rawQuery(
        "SELECT id,name,icon,color,sort,builtin FROM categories ORDER BY sort, id", null
    ).use { c ->
        val out = mutableListOf<Category>()
        // Rows are ordered by sort, then id, so categories with equal sort keep insertion order.
        // builtin is stored as 0/1 and read back as a Boolean.
        while (c.moveToNext()) out += Category(c.getLong(0), c.getString(1), c.getString(2), c.getInt(3), c.getInt(4), c.getInt(5) == 1)
        out
    }

    /** 清空全部数据，并恢复预设分类 */
    fun wipeAll() {
        // All deletes and the reseed run in one transaction. If any step throws, endTransaction
        // runs without setTransactionSuccessful and everything rolls back, leaving the old data in
        // place.
        val db = writableDatabase
        db.beginTransaction()
        try {
            db.execSQL("DELETE FROM occ"); db.execSQL("DELETE FROM note_tags")
            db.execSQL("DELETE FROM notes"); db.execSQL("DELETE FROM events")
            db.execSQL("DELETE FROM tags"); db.execSQL("DELETE FROM categories")
            // Clearing sqlite_sequence restarts AUTOINCREMENT at 1 for these four tables, so the
            // reseeded presets get ids 1 to 6, as on a fresh install.
            db.execSQL("DELETE FROM sqlite_sequence WHERE name IN ('categories','events','notes','tags')")
            PRESET.forEachIndexed { i, (n, ic, c) ->
                db.insert("categories", null, ContentValues().apply {
                    put("name", n); put("icon", ic); put("color", c); put("sort", i); put("builtin", 1)
                })
            }
            db.setTransactionSuccessful()
        } finally { db.endTransaction() }
    }

    fun insertCategory(name: String, icon: String, color: Int): Long {
        // Places the new category after the current maximum: with sorts 0..5 it gets 6, and on an
        // empty table IFNULL gives 0+1 = 1.
        val sort = readableDatabase.rawQuery("SELECT IFNULL(MAX(sort),0)+1 FROM categories", null).use { if (it.moveToFirst()) it.getInt(0) else 1 }
        return writableDatabase.insert("categories", null, ContentValues().apply {
            put("name", name); put("icon", icon); put("color", color); put("sort", sort); put("builtin", 0)
        })
    }

    /**
     * builtin is not written, so a preset stays marked builtin after it is edited.
     */
    fun updateCategory(cat: Category) {
        writableDatabase.update("categories", ContentValues().apply {
            put("name", cat.name); put("icon", cat.icon); put("color", cat.color); put("sort", cat.sort)
        }, "id=?", arrayOf(cat.id.toString()))
    }

    /**
     * Only the category row is removed; events that point at it keep their categoryId.
     */
    fun deleteCategory(id: Long) {
        writableDatabase.delete("categories", "id=?", arrayOf(id.toString()))
    }

    fun eventCountOfCategory(id: Long): Int = readableDatabase.rawQuery(
        "SELECT COUNT(*) FROM events WHERE categoryId=?", arrayOf(id.toString())
    ).use { if (it.moveToFirst()) it.getInt(0) else 0 }

    // ---- events / notes / tags ----
    private fun readEvent(c: Cursor) = Event(c.getLong(0), c.getString(1), c.getLong(2), c.getLong(3), c.getString(4), c.getInt(5), c.getLong(6), c.getLong(7))

    /**
     * The SELECT column order must match readEvent's positional reads: id, title, categoryId,
     * startAt, repeatRule, remindOffsetMin, calendarId, createdAt. The same holds in eventById.
     */
    fun events(): List<Event> = readableDatabase.rawQuery(
        "SELECT id,title,categoryId,startAt,repeatRule,remindOffsetMin,calendarId,createdAt FROM events ORDER BY startAt", null
    ).use { c -> val out = mutableListOf<Event>(); while (c.moveToNext()) out += readEvent(c); out }

    /**
     * Returns null when no row has this id.
     */
    fun eventById(id: Long): Event? = readableDatabase.rawQuery(
        "SELECT id,title,categoryId,startAt,repeatRule,remindOffsetMin,calendarId,createdAt FROM events WHERE id=?", arrayOf(id.toString())
    ).use { if (it.moveToNext()) readEvent(it) else null }

    /**
     * e.id is not written, so AUTOINCREMENT assigns the id that is returned; insert returns -1 if
     * SQLite rejects the row.
     */
    fun insertEvent(e: Event): Long = writableDatabase.insert("events", null, ContentValues().apply {
        put("title", e.title); put("categoryId", e.categoryId); put("startAt", e.startAt); put("repeatRule", e.repeatRule)
        put("remindOffsetMin", e.remindOffsetMin); put("calendarId", e.calendarId); put("createdAt", e.createdAt)
    })

    /**
     * createdAt is left out, so the original creation time is kept.
     */
    fun updateEvent(e: Event) {
        writableDatabase.update("events", ContentValues().apply {
            put("title", e.title); put("categoryId", e.categoryId); put("startAt", e.startAt); put("repeatRule", e.repeatRule)
            put("remindOffsetMin", e.remindOffsetMin); put("calendarId", e.calendarId)
        }, "id=?", arrayOf(e.id.toString()))
    }

    /**
     * Deletes the event's notes and occ rows, then the event, then every note_tags row whose note
     * no longer exists. The sweep must come after the notes delete, or the links would still point
     * at existing notes and survive.
     */
    fun deleteEvent(id: Long) {
        val db = writableDatabase
        db.delete("notes", "eventId=?", arrayOf(id.toString()))
        db.delete("occ", "eventId=?", arrayOf(id.toString()))
        db.delete("events", "id=?", arrayOf(id.toString()))
        db.execSQL("DELETE FROM note_tags WHERE noteId NOT IN (SELECT id FROM notes)")
    }

    /**
     * Loads the tag links of every note in one query into tagMap, keyed by noteId, then attaches
     * them to this event's notes, newest first. Example: links (7,a), (7,b) and (9,a) give 7→[a,b]
     * and 9→[a], so note 7 carries two tags. A note with no links gets an empty list.
     */
    fun notesOf(eventId: Long): List<Note> {
        // batch tags
        val tagMap = HashMap<Long, MutableList<Tag>>()
        readableDatabase.rawQuery(
            "SELECT nt.noteId, t.id, t.name, t.color FROM note_tags nt JOIN tags t ON t.id=nt.tagId", null
        ).use { tc ->
            while (tc.moveToNext()) tagMap.getOrPut(tc.getLong(0)) { mutableListOf() } += Tag(tc.getLong(1), tc.getString(2), tc.getInt(3))
        }
        return readableDatabase.rawQuery(
            "SELECT id,eventId,content,createdAt FROM notes WHERE eventId=? ORDER BY createdAt DESC", arrayOf(eventId.toString())
        ).use { c -> val out = mutableListOf<Note>(); while (c.moveToNext()) out += Note(c.getLong(0), c.getLong(1), c.getString(2), c.getLong(3), tagMap[c.getLong(0)] ?: emptyList()); out }
    }

    fun noteCount(eventId: Long): Int = readableDatabase.rawQuery("SELECT COUNT(*) FROM notes WHERE eventId=?", arrayOf(eventId.toString()))
        .use { if (it.moveToFirst()) it.getInt(0) else 0 }

    fun insertNote(eventId: Long, content: String, tagNames: List<String>): Long {
        val db = writableDatabase
        // createdAt is stamped here, and notesOf sorts on it.
        val noteId = db.insert("notes", null, ContentValues().apply {
            put("eventId", eventId); put("content", content); put("createdAt", System.currentTimeMillis())
        })
        // Blank names are dropped and the rest trimmed, so " work " and "work" resolve to the same
        // tag. tagIdOf creates any tag that is missing. INSERT OR IGNORE stops a name listed twice
        // from failing on the note_tags key.
        tagNames.filter { it.isNotBlank() }.forEach { name ->
            val tid = tagIdOf(name.trim())
            db.execSQL("INSERT OR IGNORE INTO note_tags(noteId,tagId) VALUES(?,?)", arrayOf(noteId, tid))
        }
        return noteId
    }

    /**
     * Replaces the note's whole tag set: all its links are deleted, then the given names are
     * attached again. Tags left with no notes stay in the tags table, and createdAt is unchanged.
     */
    fun updateNote(noteId: Long, content: String, tagNames: List<String>) {
        val db = writableDatabase
        db.update("notes", ContentValues().apply { put("content", content) }, "id=?", arrayOf(noteId.toString()))
        db.delete("note_tags", "noteId=?", arrayOf(noteId.toString()))
        tagNames.filter { it.isNotBlank() }.forEach { name ->
            val tid = tagIdOf(name.trim())
            db.execSQL("INSERT OR IGNORE INTO note_tags(noteId,tagId) VALUES(?,?)", arrayOf(noteId, tid))
        }
    }

    fun deleteNote(noteId: Long) {
        val db = writableDatabase
        // The links go first, then the note. The tags themselves are kept even if no note uses
        // them any more.
        db.delete("note_tags", "noteId=?", arrayOf(noteId.toString()))
        db.delete("notes", "id=?", arrayOf(noteId.toString()))
    }

    /**
     * Orders tags by how many notes use them, most used first, with ties broken by name. The count
     * n serves only for ordering and is not stored in Tag.
     */
    fun tags(): List<Tag> = readableDatabase.rawQuery(
        "SELECT t.id,t.name,t.color,(SELECT COUNT(*) FROM note_tags nt WHERE nt.tagId=t.id) AS n FROM tags t ORDER BY n DESC, t.name", null
    ).use { c -> val out = mutableListOf<Tag>(); while (c.moveToNext()) out += Tag(c.getLong(0), c.getString(1), c.getInt(2)); out }

    /** 标签 id → 该标签下备注数 */
    fun tagUsage(): Map<Long, Int> = readableDatabase.rawQuery(
        "SELECT tagId, COUNT(*) FROM note_tags GROUP BY tagId", null
    ).use { c -> buildMap { while (c.moveToNext()) put(c.getLong(0), c.getInt(1)) } }

    /**
     * This is an exact match using SQLite's default case-sensitive comparison. It returns null
     * when the name is absent and, unlike tagIdOf, never creates a tag.
     */
    fun tagIdByName(name: String): Long? = readableDatabase.rawQuery(
        "SELECT id FROM tags WHERE name=?", arrayOf(name)
    ).use { if (it.moveToFirst()) it.getLong(0) else null }

    /** 新建标签，返回新 id */
    fun insertTag(name: String): Long = writableDatabase.insert("tags", null, ContentValues().apply {
        // Color is always 0 here and in tagIdOf. Because the name is UNIQUE, an existing name
        // makes insert return -1 rather than throw.
        put("name", name); put("color", 0)
    })

    /** 重命名标签（UNIQUE 约束会挡重名，返回是否成功） */
    fun renameTag(id: Long, name: String): Boolean = try {
        // execSQL throws on a UNIQUE clash, which becomes false. Any other exception also yields
        // false.
        writableDatabase.execSQL("UPDATE tags SET name=? WHERE id=?", arrayOf(name, id)); true
    } catch (e: Throwable) { false }

    /** 删除标签，并清掉它在所有备注上的挂载 */
    fun deleteTag(id: Long) {
        val db = writableDatabase
        // The links are removed before the tag row, mirroring deleteNote.
        db.delete("note_tags", "tagId=?", arrayOf(id.toString()))
        db.delete("tags", "id=?", arrayOf(id.toString()))
    }

    /** 取/建标签 */
    fun tagIdOf(name: String): Long {
        // Returning from inside use closes the cursor and yields the existing id. A new tag is
        // inserted, and its new id returned, only when no row matches.
        readableDatabase.rawQuery("SELECT id FROM tags WHERE name=?", arrayOf(name)).use { c -> if (c.moveToFirst()) return c.getLong(0) }
        return writableDatabase.insert("tags", null, ContentValues().apply { put("name", name); put("color", 0) })
    }

    /** 某事件的标签（去重） */
    fun tagsOfEvent(eventId: Long): List<Tag> = readableDatabase.rawQuery(
        """SELECT DISTINCT t.id,t.name,t.color FROM tags t
           JOIN note_tags nt ON nt.tagId=t.id JOIN notes n ON n.id=nt.noteId
           WHERE n.eventId=? ORDER BY t.name""", arrayOf(eventId.toString())
    ).use { c -> val out = mutableListOf<Tag>(); while (c.moveToNext()) out += Tag(c.getLong(0), c.getString(1), c.getInt(2)); out }

    /** 搜索备注内容，返回事件 id */
    fun notesMatching(keyword: String): List<Long> {
        // The keyword sits between % wildcards, so it matches anywhere in content. SQLite's LIKE
        // ignores case for ASCII letters.
        val like = "%$keyword%"
        val out = ArrayList<Long>()
        // DISTINCT returns each event once even when several of its notes match.
        readableDatabase.rawQuery(
            "SELECT DISTINCT eventId FROM notes WHERE content LIKE ?", arrayOf(like)
        ).use { c -> while (c.moveToNext()) out += c.getLong(0) }
        return out
    }

    // ---- occurrence status ----
    fun statusMap(dateKey: String): Map<String, String> = HashMap<String, String>().also { m ->
        readableDatabase.rawQuery("SELECT eventId,timeKey,status FROM occ WHERE dateKey=?", arrayOf(dateKey)).use { c ->
            while (c.moveToNext()) m["${c.getLong(0)}|${c.getString(1)}"] = c.getString(2)
        }
    }

    /**
     * null means no occ row exists for that occurrence, which is different from a stored status
     * such as 'pending'.
     */
    fun status(eventId: Long, dateKey: String, timeKey: String): String? = readableDatabase.rawQuery(
        "SELECT status FROM occ WHERE eventId=? AND dateKey=? AND timeKey=?", arrayOf(eventId.toString(), dateKey, timeKey)
    ).use { if (it.moveToFirst()) it.getString(0) else null }

    /**
     * CONFLICT_REPLACE overwrites any row with the same (eventId, dateKey, timeKey), so calling
     * again only changes status and doneAt. doneAt is stamped for every status, not only 'done'.
     */
    fun setStatus(eventId: Long, dateKey: String, timeKey: String, status: String) {
        writableDatabase.insertWithOnConflict("occ", null, ContentValues().apply {
            put("eventId", eventId); put("dateKey", dateKey); put("timeKey", timeKey)
            put("status", status); put("doneAt", System.currentTimeMillis())
        }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * Counts only the rows on that dateKey whose status is exactly 'done'.
     */
    fun doneCount(dateKey: String): Int = readableDatabase.rawQuery(
        "SELECT COUNT(*) FROM occ WHERE dateKey=? AND status='done'", arrayOf(dateKey)
    ).use { if (it.moveToFirst()) it.getInt(0) else 0 }

    /** 区间内完成数（fromKey..toKey，按字符串比较） */
    fun doneCountBetween(fromKey: String, toKey: String): Int = readableDatabase.rawQuery(
        "SELECT COUNT(*) FROM occ WHERE dateKey>=? AND dateKey<=? AND status='done'", arrayOf(fromKey, toKey)
    ).use { if (it.moveToFirst()) it.getInt(0) else 0 }

    /** 一段区间内每天的完成数：dateKey → "done/total" */
    fun statusByDate(fromKey: String, toKey: String): Map<String, String> {
        // The value is done/total per dateKey. Example: a day with rows done, pending and skipped
        // gives "1/3". Days with no occ row are absent, and total counts only the rows that are
        // stored.
        val m = HashMap<String, String>()
        // The bounds are inclusive text comparisons, so keys sort in date order only if they share
        // one fixed-width format.
        readableDatabase.rawQuery(
            "SELECT dateKey, SUM(CASE WHEN status='done' THEN 1 ELSE 0 END) d, COUNT(*) t " +
                "FROM occ WHERE dateKey>=? AND dateKey<=? GROUP BY dateKey", arrayOf(fromKey, toKey)
        ).use { c ->
            while (c.moveToNext()) m[c.getString(0)] = "${c.getInt(1)}/${c.getInt(2)}"
        }
        return m
    }

    /** 某天状态为 skipped 的 occurrence 数（nowTimeKey 未使用） */
    fun missedPending(dateKey: String, nowTimeKey: String): Int = readableDatabase.rawQuery(
        "SELECT COUNT(*) FROM occ WHERE dateKey=? AND status='skipped'", arrayOf(dateKey)
    ).use { if (it.moveToFirst()) it.getInt(0) else 0 }

    // All occ rows (dateKey,timeKey,status) for an event.
    fun occOf(eventId: Long): List<Triple<String, String, String>> = readableDatabase.rawQuery(
        "SELECT dateKey,timeKey,status FROM occ WHERE eventId=?", arrayOf(eventId.toString())
    ).use { c -> val out = mutableListOf<Triple<String, String, String>>(); while (c.moveToNext()) out += Triple(c.getString(0), c.getString(1), c.getString(2)); out }

    companion object {
        /**
         * Each entry is (name, icon key, color), with the color taken from CategoryIcons.palette
         * by position. onCreate and wipeAll use the index as sort, so reordering this list
         * reorders the presets in new or wiped databases.
         */
        val PRESET = listOf(
            Triple("用药", "medication", CategoryIcons.palette[0]),
            Triple("工作", "work", CategoryIcons.palette[1]),
            Triple("账单", "wallet", CategoryIcons.palette[2]),
            Triple("纪念日", "cake", CategoryIcons.palette[3]),
            Triple("学习", "book", CategoryIcons.palette[4]),
            Triple("生活", "plant", CategoryIcons.palette[5]),
        )
    }
}
