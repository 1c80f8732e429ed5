/*
 * Builds the header's pill-shaped add button as a composable lambda, with its click handled by a
 * CategoriesAddAction that opens the create dialog for the current tab. The action is created
 * inside remember with no keys, so it keeps the first four state objects it was given for as long
 * as it stays in composition. Clip comes before pressableTint, so anything drawn by the later
 * modifiers is cut to the same 50% rounded shape.
 */
package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdenex.niannian.ui.theme.primary

// Header action button whose label follows the selected tab.
internal fun CategoriesAddButtonContent(
    tab: MutableState<Int>,
    creating: MutableState<Boolean>,
    tagErr: MutableState<String?>,
    creatingTag: MutableState<Boolean>,
): @Composable () -> Unit = {
    val primaryColor = primary
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .pressableTint(
                RoundedCornerShape(50),
                primaryColor,
                onClick = remember { CategoriesAddAction(tab, creating, tagErr, creatingTag) }
            )
            .padding(horizontal = 12.dp, vertical = 7.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon and label share primaryColor so the whole pill reads as one tinted control.
        Icon(
            imageVector = iconOf("add"),
            contentDescription = null,
            modifier = Modifier.size(15.dp),
            tint = primaryColor,
        )
        Spacer(Modifier.width(3.dp))
        // Reading tab.value here means a tab change recomposes the label: tab 0 gets the category
        // wording, any other index the tag wording.
        Text(
            if (tab.value == 0) "新建分类" else "新建标签",
            color = primaryColor,
            fontSize = 12.5.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}
