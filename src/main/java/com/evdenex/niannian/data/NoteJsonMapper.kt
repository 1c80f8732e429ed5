/*
 * Renders a Note as a JSON object with its content through repo.esc, its creation time, and its
 * tags as rendered by TagJsonMapper.
 */
package com.evdenex.niannian.data

internal class NoteJsonMapper(private val repo: Repo) : (Note) -> CharSequence {
    override fun invoke(n: Note): CharSequence {
        val tags = n.tags.joinToString(",") { TagJsonMapper(repo).invoke(it).toString() }
        return """{"content":"${repo.esc(n.content)}","at":${n.createdAt},"tags":[$tags]}"""
    }
}
