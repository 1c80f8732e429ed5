/*
 * Stateless singleton callback of type () -> Unit that does nothing.
 */
package com.evdenex.niannian.ui

internal object EmptyAction28 : () -> Unit {
    override fun invoke(): Unit { }
}
