/*
 * Shows a fixed paragraph asking for permission to install the downloaded package, in 14sp text2
 * with a 21sp (1.5×) line height.
 */
package com.evdenex.niannian.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.evdenex.niannian.ui.theme.text2

internal object InstallPermissionText {
    val content: @Composable () -> Unit = {
        Text(
            text = "安装包已经下好了。系统需要你允许「蛙蛙代叫」安装应用，点下面的按钮开启后就能直接装上。",
            fontSize = 14.sp,
            color = text2,
            lineHeight = 21.sp,
        )
    }

}
