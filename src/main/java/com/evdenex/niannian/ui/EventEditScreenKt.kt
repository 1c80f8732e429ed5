package com.evdenex.niannian.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdenex.niannian.ui.theme.getLine
import com.evdenex.niannian.ui.theme.getPrimary
import com.evdenex.niannian.ui.theme.getText1
import com.evdenex.niannian.ui.theme.getText2
import com.evdenex.niannian.ui.theme.getText3

@Composable
private fun Divider() {
    Spacer(
        Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(getLine())
    )
}

/** Tappable form row: icon, label, current value and a trailing chevron. */
@Composable
private fun FormRow(
    icon: String,
    label: String,
    value: String,
    onClick: () -> Unit,
) {
    // The press tint and click come before padding, so both cover the whole padded row, not just
    // its content.
    Row(
        Modifier
            .fillMaxWidth()
            .pressableTint(RoundedCornerShape(12.dp), getPrimary(), onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 13.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // No content description, since the label text already names the row.
        Icon(
            iconOf(icon), null, Modifier.size(19.dp),
            tint = getText3()
        )
        Spacer(Modifier.width(9.dp))
        // Weighted children are measured last, so the label takes only the width left after the
        // value and chevron, pushing them to the end.
        Text(label, color = getText1(), fontSize = 14.sp, modifier = Modifier.weight(1f))
        Text(value, color = getText2(), fontSize = 13.5.sp)
        Spacer(Modifier.width(6.dp))
        Text("›", color = getText3(), fontSize = 17.sp)
    }
}
