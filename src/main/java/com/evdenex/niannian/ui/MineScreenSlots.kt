package com.evdenex.niannian.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Each member holds one content block, taken once, when the object is initialised. Every
 * composition then reuses the same instance instead of allocating a new lambda. Because the
 * identity stays stable, equality checks on these parameters hold across recompositions. The
 * suppression covers the cast, which the compiler cannot check against the wrapped block.
 */
@Suppress("UNCHECKED_CAST")
object MineScreenSlots {
    /**
     * Every block below is a composable lambda, which the Compose compiler already wraps in a
     * ComposableLambda of its own. The runtime calls a wrapper's block as a plain FunctionN, and a
     * ComposableLambda passes that check only as Function2, so a second wrapper breaks every
     * receiver shape. This stands in for the runtime's composableLambdaInstance: the block is
     * handed back as it is, typed as the member's slot (the cast to T is erased), and key and
     * tracked stay as the record of each member's group.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun <T> composableLambdaInstance(key: Int, tracked: Boolean, block: Any): T = block as T

    /**
     * The integer key named this block's group in the composition; the block now keeps the group
     * its own wrapper gives it, so the key is only a record. false meant the instance did not track
     * recompose scopes, which fits blocks that capture nothing. With a LazyItemScope receiver the
     * compiled shape is Function3: receiver, Composer, then the change-flags Int.
     */
    internal val mineHeaderItem: @Composable LazyItemScope.() -> Unit =
            composableLambdaInstance(
                    -1806850026,
                    false,
                    MineHeaderItem
            )
    /**
     * Each member is named after the block it wraps, starting lower case. For example,
     * headerSpacerItem wraps HeaderSpacerItem and aboutRowArrow wraps AboutRowArrow. Renaming either
     * side means updating every reference by hand.
     */
    internal val headerSpacerItem: @Composable LazyItemScope.() -> Unit =
            composableLambdaInstance(
                    1308320734,
                    false,
                    HeaderSpacerItem
            )
    internal val preferencesSectionTitle: @Composable LazyItemScope.() -> Unit =
            composableLambdaInstance(
                    -14858212,
                    false,
                    PreferencesSectionTitle.content
            )
    /**
     * With no receiver the compiled shape drops to Function2 of Composer and the change-flags Int, so
     * block ExportJsonLabel must take no scope.
     */
    internal val exportJsonLabel: @Composable () -> Unit =
            composableLambdaInstance(
                    2092569754,
                    false,
                    ExportJsonLabel.content
            )
    internal val remindSectionTitle: @Composable LazyItemScope.() -> Unit =
            composableLambdaInstance(
                    -1338037158,
                    false,
                    RemindSectionTitle
            )
    internal val changePhoneSectionTitle: @Composable LazyItemScope.() -> Unit =
            composableLambdaInstance(
                    1633751192,
                    false,
                    ChangePhoneSectionTitle
            )
    internal val sendQrRowArrow: @Composable () -> Unit =
            composableLambdaInstance(
                    -878341026,
                    false,
                    SendQrRowArrow
            )
    internal val scanQrRowArrow: @Composable () -> Unit =
            composableLambdaInstance(
                    -631909227,
                    false,
                    ScanQrRowArrow
            )
    internal val crashLogRowArrow: @Composable () -> Unit =
            composableLambdaInstance(
                    1168346818,
                    false,
                    CrashLogRowArrow
            )
    internal val aboutRowArrow: @Composable () -> Unit =
            composableLambdaInstance(
                    969993206,
                    false,
                    AboutRowArrow
            )
    internal val bottomSpacerItem: @Composable LazyItemScope.() -> Unit =
            composableLambdaInstance(
                    1839413980,
                    false,
                    BottomSpacerItem
            )
    /**
     * The RowScope receiver matches CrashCopyLabel's RowScope.() -> Unit. The declared receiver must agree
     * with the block's own receiver, because the cast does not check it.
     */
    internal val crashCopyLabel: @Composable RowScope.() -> Unit =
            composableLambdaInstance(
                    848020916,
                    false,
                    CrashCopyLabel
            )
    internal val crashClearLabel: @Composable RowScope.() -> Unit =
            composableLambdaInstance(
                    -1518014154,
                    false,
                    CrashClearLabel
            )
    internal val crashDialogTitle: @Composable () -> Unit =
            composableLambdaInstance(
                    -469554565,
                    false,
                    CrashDialogTitle
            )
    /**
     * Wraps the "关闭" label from ThemeCloseLabel, whose RowScope receiver makes this Function3.
     */
    internal val themeCloseLabel: @Composable RowScope.() -> Unit =
            composableLambdaInstance(
                    1546882525,
                    false,
                    ThemeCloseLabel
            )
    /**
     * Wraps the theme-colour title from ThemeDialogTitle. It has no receiver, so it is Function2.
     */
    internal val themeDialogTitle: @Composable () -> Unit =
            composableLambdaInstance(
                    -1922769692,
                    false,
                    ThemeDialogTitle
            )
    /**
     * Wraps the primary-tinted "好" label from OffsetOkLabel, which is scoped to RowScope.
     */
    internal val offsetOkLabel: @Composable RowScope.() -> Unit =
            composableLambdaInstance(
                    -1097947972,
                    false,
                    OffsetOkLabel
            )
    internal val offsetDialogTitle: @Composable () -> Unit =
            composableLambdaInstance(
                    -272632893,
                    false,
                    OffsetDialogTitle
            )
    internal val aboutCloseLabel: @Composable RowScope.() -> Unit =
            composableLambdaInstance(
                    552188827,
                    false,
                    AboutCloseLabel
            )
    internal val aboutDialogTitle: @Composable () -> Unit =
            composableLambdaInstance(
                    1377503906,
                    false,
                    AboutDialogTitle
            )
    internal val nameSaveLabel: @Composable RowScope.() -> Unit =
            composableLambdaInstance(
                    -2092641670,
                    false,
                    NameSaveLabel
            )
    internal val nameCancelLabel: @Composable RowScope.() -> Unit =
            composableLambdaInstance(
                    480322940,
                    false,
                    NameCancelLabel
            )
    internal val nameDialogTitle: @Composable () -> Unit =
            composableLambdaInstance(
                    -1267326591,
                    false,
                    NameDialogTitle
            )
    internal val namePlaceholder: @Composable () -> Unit =
            composableLambdaInstance(
                    -1321227843,
                    false,
                    NamePlaceholder
            )
    internal val updateMessageOkLabel: @Composable RowScope.() -> Unit =
            composableLambdaInstance(
                    1207631928,
                    false,
                    UpdateMessageOkLabel.content
            )
    internal val updateMessageTitle: @Composable () -> Unit =
            composableLambdaInstance(
                    2032947007,
                    false,
                    UpdateMessageTitle.content
            )
    internal val downloadProgressEmptyButton: @Composable () -> Unit =
            composableLambdaInstance(
                    187291385,
                    false,
                    DownloadProgressEmptyButton.content
            )
    internal val downloadProgressTitle: @Composable () -> Unit =
            composableLambdaInstance(
                    1038253309,
                    false,
                    DownloadProgressTitle.content
            )
    internal val installLaterLabel: @Composable RowScope.() -> Unit =
            composableLambdaInstance(
                    141072343,
                    false,
                    InstallLaterLabel.content
            )
    internal val installPermissionTitle: @Composable () -> Unit =
            composableLambdaInstance(
                    -1606577188,
                    false,
                    InstallPermissionTitle.content
            )
    internal val installPermissionText: @Composable () -> Unit =
            composableLambdaInstance(
                    -320094883,
                    false,
                    InstallPermissionText.content
            )
}
