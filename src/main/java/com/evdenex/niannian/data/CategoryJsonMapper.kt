package com.evdenex.niannian.data

internal class CategoryJsonMapper(private val repo: Repo) : (Category) -> CharSequence {
    override fun invoke(it: Category): CharSequence {
        // Color is not written, so import falls back to its default color.
        return """{"name":"${repo.esc(it.name)}","icon":"${it.icon}"}"""
    }
}
