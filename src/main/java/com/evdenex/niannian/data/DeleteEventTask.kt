/*
 * Callable task that deletes the event with the given id through repo.db.
 */
package com.evdenex.niannian.data

internal class DeleteEventTask(private val repo: Repo, private val id: Long) : () -> Unit {
    override fun invoke() { repo.db.deleteEvent(id) }
}
