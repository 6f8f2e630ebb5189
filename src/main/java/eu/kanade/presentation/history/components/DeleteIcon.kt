/*
 * Draws the outlined delete icon, tinted with the theme's onSurface colour and labelled with the
 * localized delete action.
 */
package eu.kanade.presentation.history.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

@Composable
fun DeleteIcon() {
    Icon(
        imageVector = Icons.Outlined.Delete,
        contentDescription = stringResource(MR.strings.action_delete),
        tint = MaterialTheme.colorScheme.onSurface,
    )
}
