/*
 * A user or built-in category, with an icon key from CategoryIcons.keys and an ARGB color.
 */
package com.evdenex.niannian.data

data class Category(
    val id: Long = 0,
    val name: String,
    val icon: String,    // CategoryIcons 里的键
    val color: Int,      // ARGB
    val sort: Int = 0,
    val builtin: Boolean = false
)
