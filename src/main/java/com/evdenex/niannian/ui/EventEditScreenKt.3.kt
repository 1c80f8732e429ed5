package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdenex.niannian.ui.theme.Primary
import com.evdenex.niannian.ui.theme.Text1
import com.evdenex.niannian.ui.theme.Text2
import com.evdenex.niannian.ui.theme.Text3

// Reminder offset picker: lists the offsets and highlights the current choice.
@Composable
private fun OffsetSheet(current: Int, onDismiss: () -> Unit, onPick: (Int) -> Unit) {
    // Tapping outside and the confirm button both call onDismiss only, never onPick.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("提醒", fontWeight = FontWeight.SemiBold, color = Text1) },
        text = {
            Column {
                // Each entry destructures into a value and its label. If current matches no value,
                // no row is highlighted.
                OFFSETS.forEach { (v, l) ->
                    val sel = v == current
                    // A tap only reports the value through onPick and does not close the dialog,
                    // so the caller must dismiss it. The selected row gets a 12% Primary fill, and
                    // a pressed row shows 22%.
                    Row(
                        Modifier.fillMaxWidth().pressable(RoundedCornerShape(10.dp), if (sel) Primary.copy(alpha = 0.12f) else Color.Transparent, Primary.copy(alpha = 0.22f)) { onPick(v) }.padding(horizontal = 12.dp, vertical = 11.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1f) pushes the checkmark to the trailing edge.
                        Text(l, Modifier.weight(1f), color = if (sel) Primary else Text1, fontSize = 14.sp)
                        if (sel) Icon(iconOf("done"), null, Modifier.size(18.dp), tint = Primary)
                    }
                }
                Spacer(Modifier.height(4.dp))
                Text("提醒会同时写进系统日历，由系统负责准点唤醒", color = Text3, fontSize = 11.5.sp)
            }
        },
        confirmButton = { TextButton(onDismiss) { Text("好", color = Text2) } },
    )
}
