package com.evdenex.niannian.data

internal class CategoryJsonMapper(private val repo: Repo) : (Category) -> CharSequence {
    override fun invoke(it: Category): CharSequence {
        return """{"name":"${repo.esc(it.name)}","icon":"${it.icon}","color":${it.color}}"""
    }
}
