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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdenex.niannian.ui.theme.primary
import com.evdenex.niannian.ui.theme.text1
import com.evdenex.niannian.ui.theme.text3

// Until-date picker dialog: options for a fixed period, a custom date and no end,
// followed by a note that explains when the reminder ends.
@Composable
private fun UntilSheet(current: String, onDismiss: () -> Unit, onPick: (String) -> Unit, onCustom: () -> Unit) {
    // Dismissing by either path calls only onDismiss, so current stays unchanged.
    AlertDialog(onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("") } },
        title = { Text("直到", fontSize = 16.sp, fontWeight = androidx.compose.ui.text.font.FontWeight.Medium, color = text1) },
        text = {
            Column {
                // These codes go to onPick and are matched against current for the check mark, so
                // they must equal the stored values; a current value that matches no row marks
                // none.
                listOf("m1" to "1 个月", "m3" to "3 个月", "m6" to "半年", "y1" to "1 年").forEach { (v, label) ->
                    val sel = current == v
                    Row(Modifier.fillMaxWidth().pressable(RoundedCornerShape(10.dp), bg = if (sel) primary.copy(alpha = 0.12f) else Color.Transparent, ripple = primary.copy(alpha = 0.22f)) { onPick(v) }
                        .padding(horizontal = 12.dp, vertical = 11.dp), verticalAlignment = Alignment.CenterVertically) {
                        // weight(1f) lets the label fill the row, pushing the check icon to the
                        // right edge.
                        Text(label, fontSize = 14.sp, color = if (sel) primary else text1, modifier = Modifier.weight(1f))
                        if (sel) Icon(iconOf("done"), null, Modifier.size(18.dp), tint = primary)
                    }
                }
                // Custom date
                val selCustom = current == "custom"
                // Tapping this row calls onCustom instead of onPick, so no code is passed here and
                // the custom date is chosen elsewhere; the check mark appears only once current is
                // "custom".
                Row(Modifier.fillMaxWidth().pressable(RoundedCornerShape(10.dp), bg = if (selCustom) primary.copy(alpha = 0.12f) else Color.Transparent, ripple = primary.copy(alpha = 0.22f)) { onCustom() }
                    .padding(horizontal = 12.dp, vertical = 11.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("自定义日期", fontSize = 14.sp, color = if (selCustom) primary else text1, modifier = Modifier.weight(1f))
                    if (selCustom) Icon(iconOf("done"), null, Modifier.size(18.dp), tint = primary)
                }
                // No end date
                val selForever = current == "forever"
                // Picking "forever" goes through onPick directly, like the fixed periods.
                Row(Modifier.fillMaxWidth().pressable(RoundedCornerShape(10.dp), bg = if (selForever) primary.copy(alpha = 0.12f) else Color.Transparent, ripple = primary.copy(alpha = 0.22f)) { onPick("forever") }
                    .padding(horizontal = 12.dp, vertical = 11.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("不限（长期有效）", fontSize = 14.sp, color = if (selForever) primary else text1, modifier = Modifier.weight(1f))
                    if (selForever) Icon(iconOf("done"), null, Modifier.size(18.dp), tint = primary)
                }
                Spacer(Modifier.height(4.dp))
                Text("到期后本提醒不再出现，系统日历里的循环也会在到期日结束", color = text3, fontSize = 11.5.sp)
            }
        })
}
