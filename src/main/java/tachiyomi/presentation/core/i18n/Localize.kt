package tachiyomi.presentation.core.i18n

import androidx.compose.runtime.Composable
import dev.icerock.moko.resources.StringResource

/**
 * The text of [resource] in the current configuration; it is read again when the locale changes.
 */
@Composable
fun stringResource(resource: StringResource): String {
    return androidx.compose.ui.res.stringResource(resource.resourceId)
}
