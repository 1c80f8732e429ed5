/*
 * Stateless singleton callback of type () -> Unit that does nothing.
 */
package com.evdenex.niannian.ui

internal object EmptyAction1 : () -> Unit {
    override fun invoke(): Unit { }
}
