package com.evdenex.niannian.data

/**
 * The "done" record for one occurrence of an event.
 *
 * @param eventId Id of the event this occurrence belongs to.
 * @param dateKey "yyyy-MM-dd" — the date the user marked done.
 * @param timeKey "HH:mm" — lets a single day stamp several done occurrences.
 * @param status  Status of the occurrence.
 * @param doneAt  When the user actually ticked it off. 0 = unknown.
 */
data class Occurrence(
    val eventId: Long,
    val dateKey: String,
    val timeKey: String,
    val status: String,
    val doneAt: Long = 0L
)
