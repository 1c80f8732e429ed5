/*
 * Shows a Material 3 alert dialog announcing an available update, built from an UpdateInfo's
 * version name, changelog and force flag. The confirm button calls onUpdate and the postpone paths
 * call onLater. When force is true, the postpone button is removed and outside dismissal does
 * nothing, so onUpdate is the only callback the dialog can fire. The dialog never hides itself;
 * the caller decides when to stop composing it.
 */
package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdenex.niannian.ui.theme.red
import com.evdenex.niannian.ui.theme.text1
import com.evdenex.niannian.ui.theme.text2
import com.evdenex.niannian.update.UpdateInfo

@Composable
fun UpdateAvailableDialog(
    info: UpdateInfo,
    onUpdate: () -> Unit,
    onLater: () -> Unit
) {
    AlertDialog(
        // A forced update cannot be dismissed from outside the dialog
        onDismissRequest = { if (!info.force) onLater() },
        title = {
            Text(
                text = "发现新版本 v${info.versionName}",
                color = text1,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold
            )
        },
        text = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 320.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The enclosing column is capped at 320dp tall and scrolls, so a long changelog
                // stays readable without pushing the buttons off screen.
                Text(
                    text = "更新内容",
                    color = text1,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Spacer(Modifier.height(6.dp))
                // A blank or whitespace-only changelog falls back to a generic "improved
                // experience, fixed known issues" line, so the section under the heading is never
                // empty.
                Text(
                    text = info.changelog.takeIf { it.isNotBlank() } ?: "优化体验，修复已知问题。",
                    color = text2,
                    fontSize = 13.sp,
                    lineHeight = 20.sp
                )
                // Forced updates add a red notice that the app can be used again only after
                // installing; the same flag also drops the later button below.
                if (info.force) {
                    Spacer(Modifier.height(10.dp))
                    Text(
                        text = "这是必要更新，完成安装后才能继续使用。",
                        color = red,
                        fontSize = 12.sp
                    )
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onUpdate) { Text("立即更新") }
        },
        dismissButton = if (info.force) null else {
            { TextButton(onClick = onLater) { Text("稍后再说") } }
        }
    )
}
