package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdenex.niannian.ui.theme.bg
import com.evdenex.niannian.ui.theme.line
import com.evdenex.niannian.ui.theme.primary
import com.evdenex.niannian.ui.theme.primaryPressed
import com.evdenex.niannian.ui.theme.text2

// A selectable number chip: a padded, pressable box holding a two-digit label.
@Composable
private fun NumChip(v: Int, selected: Boolean, onClick: () -> Unit) {
    // The selected state changes the fill, the pressed color and the label weight and color, so
    // selected and unselected chips stay distinguishable both at rest and while pressed.
    val shape = RoundedCornerShape(9.dp)
    // Padding follows pressable, so the whole padded box responds to presses. The label zero-pads
    // to two digits: 5 shows as "05", while 100 still shows all three digits.
    Box(
        modifier = Modifier
            .pressable(shape, if (selected) primary else bg,
                pressedTop = if (selected) primaryPressed else line, onClick = onClick)
            .padding(horizontal = 11.dp, vertical = 8.dp)
    ) { Text("%02d".format(v), fontSize = 12.5.sp,
        fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
        color = if (selected) Color.White else text2) }
}
