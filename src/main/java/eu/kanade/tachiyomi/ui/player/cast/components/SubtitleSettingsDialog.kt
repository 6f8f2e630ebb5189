/*
 * Builds the text pieces of the Cast subtitle settings dialog: a styled, padded title and two
 * button labels, each handed back as a composable lambda for the caller to place in its own slots.
 * The label lambdas extend RowScope, so they fit row-shaped content slots such as a Material 3
 * button's content.
 */
@file:JvmName("SubtitleSettingsDialogLabels")

package eu.kanade.tachiyomi.ui.player.cast.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tachiyomi.i18n.ank.AMR
import tachiyomi.presentation.core.i18n.stringResource

/**
 * Title of the Cast player's subtitle settings dialog.
 */
@Composable
internal fun subtitleSettingsTitle(): @Composable () -> Unit = {
    Text(
        text = stringResource(AMR.strings.cast_subtitle_settings),
        style = MaterialTheme.typography.titleLarge,
        modifier = Modifier.padding(bottom = 16.dp),
    )
}

/**
 * The string is looked up only when the returned lambda runs inside composition, not when this
 * function is called.
 */
@Composable
internal fun subtitleResetLabel(): @Composable RowScope.() -> Unit = {
    Text(stringResource(AMR.strings.cast_subtitle_reset))
}

/**
 * Same shape as the reset label, so both can be passed to matching button slots.
 */
@Composable
internal fun subtitleApplyLabel(): @Composable RowScope.() -> Unit = {
    Text(stringResource(AMR.strings.cast_subtitle_apply))
}
