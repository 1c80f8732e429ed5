/*
 * Renders an Event as a JSON object, turning its category id into a name and nesting its stored
 * notes as rendered by NoteJsonMapper.
 */
package com.evdenex.niannian.data

internal class EventJsonMapper(private val repo: Repo, private val cats: List<Category>) : (Event) -> CharSequence {
    override fun invoke(e: Event): CharSequence {
        val notes = repo.db.notesOf(e.id).joinToString(",") { NoteJsonMapper(repo).invoke(it).toString() }
        val title = repo.esc(e.title)
        // The category is written by name, not id, because import resolves categories by name.
        val cat = repo.esc(cats.firstOrNull { it.id == e.categoryId }?.name ?: "")
        val repeat = repo.esc(e.repeatRule)
        return """{"title":"$title","category":"$cat","startAt":${e.startAt},"repeat":"$repeat","remind":${e.remindOffsetMin},"notes":[$notes]}"""
    }
}
