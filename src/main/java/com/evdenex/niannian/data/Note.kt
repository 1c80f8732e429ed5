/*
 * Note text attached to an event by eventId, with tags defaulting to none.
 */
package com.evdenex.niannian.data

data class Note(
    val id: Long = 0,
    val eventId: Long,
    val content: String,
    val createdAt: Long = System.currentTimeMillis(),
    val tags: List<Tag> = emptyList()
)
