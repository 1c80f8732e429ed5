package com.evdenex.niannian.ui

// 不区分内容类型
class WheelPickerContentTypeLookup(private val items: List<Any?>): (Int) -> Any? {
    override operator fun invoke(i: Int): Any? {
        items[i]
        // Returns null for every index.
        return null
    }
}
