/*
 * Routes each calendar URI to one in-memory SQLite table and runs the request there, narrowing
 * item URIs such as events/7 to that row's id.
 */
package com.evdenex.niannian.stubs

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.CalendarContract.AUTHORITY
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events
import android.provider.CalendarContract.Reminders

/**
 * Stand-in for the phone's calendar provider (CalendarContract, authority com.android.calendar),
 * which Robolectric does not have. It keeps Calendars, Events and Reminders rows in an in-memory
 * SQLite database, with only the columns calendar/CalendarSync reads and writes, and starts with
 * one visible primary calendar of contributor access. Register it in a test with
 * `Robolectric.setupContentProvider(CalendarProviderStub::class.java, CalendarContract.AUTHORITY)`
 * and grant READ_CALENDAR / WRITE_CALENDAR with `shadowOf(application).grantPermissions(...)`.
 */
class CalendarProviderStub : ContentProvider() {

    private lateinit var db: SQLiteDatabase
    private val matcher = UriMatcher(UriMatcher.NO_MATCH).apply {
        addURI(AUTHORITY, "calendars", 0); addURI(AUTHORITY, "calendars/#", 1)
        addURI(AUTHORITY, "events", 2); addURI(AUTHORITY, "events/#", 3)
        addURI(AUTHORITY, "reminders", 4); addURI(AUTHORITY, "reminders/#", 5)
    }

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE Calendars(${Calendars._ID} INTEGER PRIMARY KEY AUTOINCREMENT, ${Calendars.CALENDAR_DISPLAY_NAME} TEXT, " +
            "${Calendars.VISIBLE} INTEGER, ${Calendars.CALENDAR_ACCESS_LEVEL} INTEGER, ${Calendars.IS_PRIMARY} INTEGER)")
        db.execSQL("CREATE TABLE Events(${Events._ID} INTEGER PRIMARY KEY AUTOINCREMENT, ${Events.CALENDAR_ID} INTEGER, ${Events.TITLE} TEXT, " +
            "${Events.DESCRIPTION} TEXT, ${Events.DTSTART} INTEGER, ${Events.DTEND} INTEGER, ${Events.EVENT_TIMEZONE} TEXT, " +
            "${Events.HAS_ALARM} INTEGER, ${Events.RRULE} TEXT)")
        db.execSQL("CREATE TABLE Reminders(${Reminders._ID} INTEGER PRIMARY KEY AUTOINCREMENT, ${Reminders.EVENT_ID} INTEGER, " +
            "${Reminders.MINUTES} INTEGER, ${Reminders.METHOD} INTEGER)")
        db.insert("Calendars", null, ContentValues().apply {
            put(Calendars.CALENDAR_DISPLAY_NAME, "手机日历"); put(Calendars.VISIBLE, 1)
            put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_CONTRIBUTOR); put(Calendars.IS_PRIMARY, 1)
        })
        return true
    }

    private fun table(uri: Uri): Pair<String, Int> = when (val m = matcher.match(uri)) {
        0, 1 -> "Calendars" to m
        2, 3 -> "Events" to m
        4, 5 -> "Reminders" to m
        else -> throw IllegalArgumentException("unknown uri $uri")
    }

    /** Adds "_id=<last path segment>" to the selection for item uris such as events/7. */
    private fun where(uri: Uri, sel: String?): String? {
        if (table(uri).second % 2 == 0) return sel
        val byId = "_id=${ContentUris.parseId(uri)}"
        return if (sel.isNullOrBlank()) byId else "($sel) AND $byId"
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor =
        db.query(table(uri).first, projection, where(uri, selection), selectionArgs, null, null, sortOrder)

    /**
     * Stores whatever values it gets, with no checks, whereas the real provider rejects an event
     * with no start time or time zone.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val id = db.insert(table(uri).first, null, values ?: ContentValues())
        return if (id < 0) null else ContentUris.withAppendedId(uri, id)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int =
        db.update(table(uri).first, values, where(uri, selection), selectionArgs)

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val t = table(uri).first
        // Like the real provider, deleting events also deletes their reminders.
        if (t == "Events") {
            db.query(t, arrayOf(Events._ID), where(uri, selection), selectionArgs, null, null, null).use { c ->
                while (c.moveToNext()) db.delete("Reminders", "${Reminders.EVENT_ID}=?", arrayOf(c.getLong(0).toString()))
            }
        }
        // Rows are removed outright here, while the real provider only marks events deleted when
        // the caller is not a sync adapter.
        return db.delete(t, where(uri, selection), selectionArgs)
    }

    /**
     * Gives null for every URI, unlike the real provider, which returns MIME types for its tables.
     */
    override fun getType(uri: Uri): String? = null
}
