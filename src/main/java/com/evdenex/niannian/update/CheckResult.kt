/*
 * Update check outcome: newer release info, already current, or a failure message.
 */
package com.evdenex.niannian.update

sealed interface CheckResult {
    data class Available(val info: UpdateInfo) : CheckResult
    object Latest : CheckResult
    data class Failed(val message: String) : CheckResult
}
