/*
 * A named tag with a colour stored as an Int, and an id defaulting to 0.
 */
package com.evdenex.niannian.data

data class Tag(val id: Long = 0, val name: String, val color: Int = 0xFF6B7280.toInt())
