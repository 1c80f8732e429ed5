/*
 * Fixed choices for categories: 22 icon keys and a 12-color palette of opaque ARGB values.
 */
package com.evdenex.niannian.data

object CategoryIcons {
    val keys = listOf(
        "medication", "work", "wallet",
        "cake", "book", "plant", "home",
        "cart", "favorite", "event",
        "phone", "fitness", "school", "star",
        "alarm", "flight", "car", "pet",
        "gift", "money", "drop", "cloud"
    )

    /**
     * toInt() is needed because literals above Int.MAX_VALUE are Longs. They wrap to negative Ints
     * with the same bits.
     */
    val palette = listOf(
        0xFF2FBF6B.toInt(), 0xFF4C8DFF.toInt(), 0xFFF59E0B.toInt(),
        0xFFF0629B.toInt(), 0xFF8B5CF6.toInt(), 0xFF14B8A6.toInt(), 0xFFEF5B5B.toInt(),
        0xFF0EA5E9.toInt(), 0xFFEA580C.toInt(), 0xFF64748B.toInt(),
        0xFF84CC16.toInt(), 0xFFA855F7.toInt()
    )
}
