/*
 * Draws a two-segment tab bar inside a lazy list item and writes the tapped segment's index into
 * the shared tab state, which the caller reads to decide what to show. Each segment shows its
 * label and the size of the matching list. The selected segment gets the card background, the
 * primary text color and semibold weight.
 */
package com.evdenex.niannian.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evdenex.niannian.data.Category
import com.evdenex.niannian.data.Tag
import com.evdenex.niannian.ui.theme.cardBg
import com.evdenex.niannian.ui.theme.cardBg2
import com.evdenex.niannian.ui.theme.primary
import com.evdenex.niannian.ui.theme.text2

// Segmented switcher between the category list (index 0) and the tag list (index 1).
@Composable
internal fun LazyItemScope.CategoriesScreenTabsItem(
    cats: List<Category>,
    tags: List<Tag>,
    tab: MutableState<Int>,
) {
    // The track is drawn with the second card color, and its 4dp inner padding lets the selected
    // segment sit inside it like a raised card.
    Row(
        Modifier.fillMaxWidth()
            .background(cardBg2, RoundedCornerShape(13.dp))
            .padding(4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // The order of these pairs sets each segment's index, so the first pair is compared
        // against tab value 0. With 3 categories, the first label reads its text followed by " 3".
        listOf(
            "分类" to cats.size,
            "标签" to tags.size
        ).forEachIndexed { index, (label, count) ->
            val selected = tab.value == index
            val background = if (selected) cardBg else Color.Transparent
            // A selected segment's pressed color matches its background, so pressing the active
            // tab shows no change, while an unselected one shows the track color.
            val pressedColor = if (selected) cardBg else cardBg2
            // Keyed on the index, the same click lambda is reused across recompositions rather
            // than rebuilt.
            val onSelect = remember(index) { { tab.value = index } }
            // Giving each segment weight 1 splits the row's width evenly between the two.
            Box(
                Modifier.weight(1f)
                    .pressable(RoundedCornerShape(10.dp), background, pressedColor, onClick = onSelect)
                    .padding(vertical = 9.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    "$label $count",
                    color = if (selected) primary else text2,
                    fontSize = 13.5.sp,
                    fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                )
            }
        }
    }
}
