package com.evdenex.niannian.ui

class WheelPickerKeyLookup(private val key: (Int, Any?) -> Any?, private val items: List<Any?>):
    (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        // items[index] throws IndexOutOfBoundsException when index is out of range.
        return key(index, items[index])
    }
}
