package com.evdenex.niannian.ui

class WheelPickerKeyLookup(private val key: (Int, Any?) -> Any?, private val items: List<Any?>):
    (Int) -> Any? {
    override operator fun invoke(i: Int): Any? {
        // items[i] throws IndexOutOfBoundsException when i is out of range.
        return key(i, items[i])
    }
}
