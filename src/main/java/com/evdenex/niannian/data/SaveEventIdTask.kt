/*
 * Saves an event, inserting it when its id is 0 and updating it otherwise. In either case it
 * attaches a non-blank initial note, trimmed, with its tags, and returns the event id.
 */
package com.evdenex.niannian.data

internal class SaveEventIdTask(private val event: Event, private val repo: Repo, private val initialNote: String, private val initialTags: List<String>) : () -> Long {
    override fun invoke(): Long {
        val id = if (event.id == 0L) repo.db.insertEvent(event) else event.also { repo.db.updateEvent(it) }.id
        // 初始备注非空时作为一条记录写入
        if (initialNote.isNotBlank()) repo.db.insertNote(id, initialNote.trim(), initialTags)
        return id
    }
}
