/*
 * Imports an exported JSON document into repo.db and returns how many categories, events, notes
 * and occurrence statuses were added, plus how many duplicates were skipped. Categories are read
 * first and keyed by name, so that events can find theirs by name. Each new event then gets its
 * notes and occurrence statuses inserted under its new id.
 */
package com.evdenex.niannian.data

import org.json.JSONArray
import org.json.JSONObject

internal class ImportFullTask(private val json: String, private val overwrite: Boolean, private val repo: Repo) : () -> Repo.Imported {
    override fun invoke(): Repo.Imported {
        val o = JSONObject(json)
        // The JSON is parsed before the wipe, so malformed input throws while the existing data is
        // still in place.
        if (overwrite) repo.db.wipeAll()
        var catN = 0; var evN = 0; var noteN = 0; var occN = 0; var skipped = 0

        val catByName = repo.db.categories().associateBy { it.name }.toMutableMap()
        val catsArr = o.optJSONArray("categories") ?: JSONArray()
        for (i in 0 until catsArr.length()) {
            val c = catsArr.optJSONObject(i) ?: continue
            val name = c.optString("name").trim()
            // Blank names are skipped without being counted, as are names already present in the
            // database or earlier in this file.
            if (name.isEmpty() || catByName.containsKey(name)) continue
            val icon = c.optString("icon", "event")
            val color = c.optInt("color", 0xFF64748B.toInt())
            val id = repo.db.insertCategory(name, icon, color)
            catByName[name] = Category(id, name, icon, color, 0, false)
            catN++
        }
        // If no category exists at all, events cannot be filed, so the import returns here.
        // Otherwise, events fall back to the first existing category, or to the first imported one
        // when none existed.
        val fallbackCat = catByName.values.firstOrNull()?.id ?: return Repo.Imported(catN, evN, noteN, occN, skipped)

        // 已有事项的“名+开始时间”集合，用于按 title+startAt 去重
        val seen = repo.db.events().mapTo(HashSet()) { it.title to it.startAt }
        val eventsArr = o.optJSONArray("events") ?: JSONArray()
        for (i in 0 until eventsArr.length()) {
            val e = eventsArr.optJSONObject(i) ?: continue
            val title = e.optString("title").trim()
            val startAt = e.optLong("startAt", 0L)
            // Entries without a title or a positive startAt are dropped and not counted as
            // skipped.
            if (title.isEmpty() || startAt <= 0L) continue
            if (title to startAt in seen) { skipped++; continue }

            val catId = catByName[e.optString("category")]?.id ?: fallbackCat
            val evId = repo.db.insertEvent(Event(
                title = title,
                categoryId = catId,
                startAt = startAt,
                repeatRule = e.optString("repeat", "none"),
                remindOffsetMin = e.optInt("remind", 0)
            ))
            // Recording the new pair also skips a later repeat of the same title and startAt
            // within this file.
            evN++; seen.add(title to startAt)

            val notes = e.optJSONArray("notes") ?: JSONArray()
            for (j in 0 until notes.length()) {
                val n = notes.optJSONObject(j) ?: continue
                val content = n.optString("content")
                if (content.isBlank()) continue
                val tags = n.optJSONArray("tags") ?: JSONArray()
                val tagList = (0 until tags.length()).mapNotNull { tags.optString(it).takeIf(String::isNotBlank) }
                repo.db.insertNote(evId, content, tagList); noteN++
            }

            val occ = e.optJSONArray("occ") ?: JSONArray()
            for (j in 0 until occ.length()) {
                val r = occ.optJSONObject(j) ?: continue
                val date = r.optString("dateKey"); val slot = r.optString("timeKey")
                if (date.isBlank() || slot.isBlank()) continue
                // An occurrence with no status is stored as done; rows that lack a date or time
                // key are ignored.
                repo.db.setStatus(evId, date, slot, r.optString("status", "done")); occN++
            }
        }
        return Repo.Imported(catN, evN, noteN, occN, skipped)
    }
}
