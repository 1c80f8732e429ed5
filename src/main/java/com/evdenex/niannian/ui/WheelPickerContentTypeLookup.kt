/*
 * Indexes items so an out-of-range index throws, then gives every index the content type null.
 */
package com.evdenex.niannian.ui

// 不区分内容类型
class WheelPickerContentTypeLookup(private val items: List<Any?>): (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
