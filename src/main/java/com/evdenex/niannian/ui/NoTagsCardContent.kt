package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evdenex.niannian.ui.theme.text1
import com.evdenex.niannian.ui.theme.text3

// CategoriesScreen 没有标签时的空状态卡片内容
internal val NoTagsCardContent: @Composable ColumnScope.() -> Unit = {
    Text(text = "还没有标签", color = text1, fontSize = 14.5.sp, fontWeight = FontWeight.SemiBold)
    Spacer(Modifier.height(6.dp))
    Text(
        text = "标签挂在「备注」上，比如金额、卡号、店铺。给备注加过的标签会自动出现在这里，也可以点右上角先建几个。",
        color = text3,
        fontSize = 12.5.sp,
    )
}
