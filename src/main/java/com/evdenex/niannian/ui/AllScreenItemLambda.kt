package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

/**
 * One list item holding the card; the query state holder is passed on, not its current string.
 */
internal class AllScreenItemLambda(
    private val query: MutableState<String>,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) {
                                            AppCard(padding = PaddingValues(30.dp)) { AllScreenCardContent(query) }
                                        }
}
