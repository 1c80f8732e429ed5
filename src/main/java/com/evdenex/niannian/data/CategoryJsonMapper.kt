/*
 * Renders a Category as a JSON object of name, icon and color; only the name passes through
 * repo.esc.
 */
package com.evdenex.niannian.data

internal class CategoryJsonMapper(private val repo: Repo) : (Category) -> CharSequence {
    override fun invoke(category: Category): CharSequence {
        return """{"name":"${repo.esc(category.name)}","icon":"${category.icon}","color":${category.color}}"""
    }
}
