/*
 * Holds two composable labels for an update prompt, typed as RowScope content so they fit Material
 * button content slots.
 */
package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.evdenex.niannian.ui.theme.primary
import com.evdenex.niannian.ui.theme.text2

object UpdateDialogLabels {
  /**
   * Secondary text color at default weight, unlike the confirm label.
   */
  internal val updateLaterLabel: @Composable() (RowScope.() -> Unit) = {
    Text(
      text = "稍后",
      color = text2
    )
  }

  /**
   * Primary color and semibold weight set this label apart.
   */
  internal val updateNowLabel: @Composable() (RowScope.() -> Unit) = {
    Text(
      text = "立即更新",
      color = primary,
      fontWeight = FontWeight.SemiBold
    )
  }
}
