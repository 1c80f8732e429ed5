/*
 * Renders one lazy-list item of the event editor as a padded AppCard whose body
 * EventEditAppCardContent draws. Every constructor value is passed to it unchanged. The
 * MutableState holders are shared by reference, so any write made through them reaches the
 * caller's state.
 */
package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

import java.time.LocalDate
import java.time.LocalTime

/**
 * Keeps the editor's values and state holders only to pass them on, and holds no state of its own.
 */
internal class EventEditItemContent(
    private val rule: String,
    private val untilText: String,
    private val dateState: MutableState<LocalDate>,
    private val showDateState: MutableState<Boolean>,
    private val showRepeatState: MutableState<Boolean>,
    private val repeatKindState: MutableState<String>,
    private val showUntilState: MutableState<Boolean>,
    private val timeState: MutableState<LocalTime>,
    private val showTimeState: MutableState<Boolean>,
    private val offsetState: MutableState<Int>,
    private val showOffsetState: MutableState<Boolean>,
    private val syncCalState: MutableState<Boolean>,
) {
    /**
     * As an extension on LazyItemScope, it can be called only inside a lazy list item block.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        AppCard(contentPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp)) {
            // A fresh EventEditAppCardContent is built on each recomposition; the invoke() below
            // runs with it as receiver.
            with(
                EventEditAppCardContent(
                    rule = rule,
                    untilText = untilText,
                    dateState = dateState,
                    showDateState = showDateState,
                    showRepeatState = showRepeatState,
                    repeatKindState = repeatKindState,
                    showUntilState = showUntilState,
                    timeState = timeState,
                    showTimeState = showTimeState,
                    offsetState = offsetState,
                    showOffsetState = showOffsetState,
                    syncCalState = syncCalState,
                ),
            ) {
                invoke()
            }
        }
    }
}
