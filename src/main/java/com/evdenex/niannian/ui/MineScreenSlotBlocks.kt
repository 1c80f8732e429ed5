package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdenex.niannian.ui.theme.primary
import com.evdenex.niannian.ui.theme.red
import com.evdenex.niannian.ui.theme.text1
import com.evdenex.niannian.ui.theme.text2
import com.evdenex.niannian.ui.theme.text3

// The remaining blocks that MineScreenSlots wraps (MineHeaderItem, AboutCloseLabel
// and AboutDialogTitle sit beside the private labels they call: MineHeader.kt, MineCloseLabel.kt,
// FrogNameLabel.kt).

/** Trailing arrow of the rows that open another page or a dialog. */
internal val SendQrRowArrow: @Composable () -> Unit = {
    Icon(iconOf("more"), null, modifier = Modifier.size(16.dp), tint = text3)
}
internal val ScanQrRowArrow: @Composable () -> Unit = {
    Icon(iconOf("more"), null, modifier = Modifier.size(16.dp), tint = text3)
}
internal val CrashLogRowArrow: @Composable () -> Unit = {
    Icon(iconOf("more"), null, modifier = Modifier.size(16.dp), tint = text3)
}
internal val AboutRowArrow: @Composable () -> Unit = {
    Icon(iconOf("more"), null, modifier = Modifier.size(16.dp), tint = text3)
}

/** Gap under the page title, and the last gap above the bottom padding. */
internal val HeaderSpacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(4.dp))
}
internal val BottomSpacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(16.dp))
}

/** Section titles above the switches card and the phone-to-phone card. */
internal val RemindSectionTitle: @Composable LazyItemScope.() -> Unit = {
    SectionTitle("提醒")
}
internal val ChangePhoneSectionTitle: @Composable LazyItemScope.() -> Unit = {
    SectionTitle("换手机")
}

/** Crash dialog buttons. */
internal val CrashCopyLabel: @Composable RowScope.() -> Unit = {
    Text(text = "复制", color = primary)
}
internal val CrashClearLabel: @Composable RowScope.() -> Unit = {
    Text(text = "清除", color = red)
}

/** Offset dialog title, in the 17sp bold style of the other dialog titles. */
internal val OffsetDialogTitle: @Composable () -> Unit = {
    Text(text = "默认提醒时间", color = text1, fontSize = 17.sp, fontWeight = FontWeight.Bold)
}

/** Name dialog: buttons, title and the field's placeholder. */
internal val NameSaveLabel: @Composable RowScope.() -> Unit = {
    Text(text = "保存", color = primary, fontWeight = FontWeight.SemiBold)
}
internal val NameCancelLabel: @Composable RowScope.() -> Unit = {
    Text(text = "取消", color = text2)
}
internal val NameDialogTitle: @Composable () -> Unit = {
    Text(text = "我的名字", color = text1, fontSize = 17.sp, fontWeight = FontWeight.Bold)
}
internal val NamePlaceholder: @Composable () -> Unit = {
    Text("输入名字", color = text3)
}
