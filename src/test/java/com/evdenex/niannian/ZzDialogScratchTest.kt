package com.evdenex.niannian

import androidx.activity.compose.setContent
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdenex.niannian.data.CategoryIcons
import com.evdenex.niannian.ui.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class ZzDialogScratchTest {
    @get:Rule(order = 0) val reset = object : ExternalResource() { override fun before() = resetRepo() }
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    private fun run(name: String, text: @Composable () -> Unit) {
        rule.runOnUiThread { rule.activity.setContent { AlertDialog(onDismissRequest = {}, confirmButton = { TextButton({}) { Text("保存") } }, text = text) } }
        val t = System.currentTimeMillis()
        try { rule.waitForIdle(); println("DBGR $name idle ${System.currentTimeMillis() - t}") } catch (e: Throwable) { println("DBGR $name STUCK") }
    }

    @Test fun palette() = run("palette") {
        val color = remember { mutableStateOf(CategoryIcons.palette[0]) }
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            CategoryIcons.palette.forEach { c -> Box(Modifier.size(28.dp).pressable(RoundedCornerShape(50), Color(c), Color(c)) { color.value = c }) }
        }
    }
    @Test fun grid() = run("grid") {
        Column { CategoryIcons.keys.chunked(6).forEach { row -> Row(Modifier.fillMaxWidth()) { row.forEach { k ->
            Column(Modifier.weight(1f).pressable(RoundedCornerShape(10.dp), Color.Transparent, Color.Gray) {}.padding(vertical = 6.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                Icon(iconOf(k), null, Modifier.size(22.dp)); Text(iconLabels[k] ?: k, fontSize = 10.sp, maxLines = 1)
            } }; repeat(6 - row.size) { Spacer(Modifier.weight(1f)) } } } }
    }
    @Test fun field() = run("field") {
        TextField("", {}, Modifier.fillMaxWidth(), placeholder = lambda_9, singleLine = true)
    }
}
