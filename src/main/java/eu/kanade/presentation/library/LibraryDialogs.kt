package eu.kanade.presentation.library

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.updateChangedFlags
import eu.kanade.presentation.manga.components.CheckboxRow
import eu.kanade.presentation.manga.components.ConfirmDialog
import eu.kanade.presentation.util.restartableGroup
import eu.kanade.tachiyomi.ui.home.HomeScreenExternalSyntheticLambda4
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

object DeleteLibraryMangaDialogKt {

    /**
     * Asks what to remove: the anime from the library, and, when [containsDownloads], their downloaded episodes;
     * [onConfirm] gets both answers.
     */
    fun DeleteLibraryMangaDialog(
        containsDownloads: Boolean,
        onDismissRequest: () -> Unit,
        onConfirm: (Boolean, Boolean) -> Unit,
        composer: Composer,
        changed: Int,
    ) {
        restartableGroup(
            composer,
            -1_000_914,
            HomeScreenExternalSyntheticLambda4(containsDownloads, onDismissRequest, onConfirm, 0),
        ) {
            var fromLibrary by remember { mutableStateOf(true) }
            var downloads by remember { mutableStateOf(false) }
            ConfirmDialog(onDismissRequest, stringResource(MR.strings.action_remove), { onConfirm(fromLibrary, downloads) }, fromLibrary || downloads) {
                Column {
                    CheckboxRow(MR.strings.anime_from_library, fromLibrary) { fromLibrary = it }
                    if (containsDownloads) CheckboxRow(MR.strings.delete_downloads_for_anime, downloads) { downloads = it }
                }
            }
        }
    }
}
