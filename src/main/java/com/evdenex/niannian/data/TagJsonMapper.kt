/*
 * Renders a Tag as a quoted JSON string of its name passed through repo.esc.
 */
package com.evdenex.niannian.data

internal class TagJsonMapper(private val repo: Repo) : (Tag) -> CharSequence {
    override fun invoke(tag: Tag): CharSequence {
        return """"${repo.esc(tag.name)}""""
    }
}
