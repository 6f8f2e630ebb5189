/*
 * Draws an outlined heart-border icon for the add-to-library action, tinted with the theme's
 * onSurface colour and labelled with a localized description.
 */
package eu.kanade.presentation.history.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

@Composable
fun AddToLibraryIcon() {
    Icon(
        imageVector = Icons.Outlined.FavoriteBorder,
        contentDescription = stringResource(MR.strings.add_to_library),
        tint = MaterialTheme.colorScheme.onSurface,
    )
}
