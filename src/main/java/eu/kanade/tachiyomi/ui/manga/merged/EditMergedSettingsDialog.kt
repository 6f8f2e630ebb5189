/*
 * Shows a dialog that lists each anime merged into an entry as a row with three icon buttons. One
 * flips whether updates fetch that anime's episodes, one flips whether its new episodes are
 * downloaded, and one removes it from the entry. The dialog changes nothing itself: each click
 * hands the reference to a callback. The icons change only when new merged data arrives with the
 * written settings. Only the OK button and a dismiss request close the dialog.
 */
package eu.kanade.tachiyomi.ui.manga.merged

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Download
import androidx.compose.material.icons.outlined.FileDownloadOff
import androidx.compose.material.icons.outlined.Sync
import androidx.compose.material.icons.outlined.SyncDisabled
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import eu.kanade.presentation.manga.components.BaseMangaListItem
import eu.kanade.presentation.manga.components.rowSlot
import eu.kanade.presentation.util.restartableGroup
import eu.kanade.tachiyomi.ui.manga.MergedMangaData
import exh.debug.SettingsDebugScreenExternalSyntheticLambda4
import tachiyomi.domain.manga.model.MergedMangaReference
import tachiyomi.i18n.MR
import tachiyomi.i18n.kmk.KMR
import tachiyomi.presentation.core.i18n.stringResource

/**
 * The anime merged into a merged entry, each with its settings: whether updates fetch its episodes, whether its new
 * episodes are downloaded, and its removal from the entry.
 */
fun EditMergedSettingsDialog(
    onDismissRequest: () -> Unit,
    mergedData: MergedMangaData,
    onDeleteClick: (MergedMangaReference) -> Unit,
    onToggleChapterUpdatesClicked: (MergedMangaReference) -> Unit,
    onToggleChapterDownloadsClicked: (MergedMangaReference) -> Unit,
    composer: Composer,
    changed: Int,
) {
    restartableGroup(
        composer,
        -1_000_930,
        SettingsDebugScreenExternalSyntheticLambda4(onDismissRequest, mergedData, onDeleteClick, onToggleChapterUpdatesClicked, onToggleChapterDownloadsClicked, changed, 11),
    ) {
        AlertDialog(
            onDismissRequest = onDismissRequest,
            confirmButton = { TextButton(onClick = onDismissRequest) { Text(stringResource(MR.strings.action_ok)) } },
            text = {
                Column {
                    // Rows follow the order of the references.
                    mergedData.references.forEach { reference ->
                        val manga = mergedData.manga[reference.mangaId] ?: return@forEach
                        BaseMangaListItem(
                            manga, Modifier, {}, {}, {}, reference.isInfoManga,
                            rowSlot { Box(Modifier.size(32.dp, 48.dp).background(MaterialTheme.colorScheme.secondaryContainer)) },
                            rowSlot {},
                            rowSlot {
                                // The icon shows the setting as saved: Sync while updates are on,
                                // SyncDisabled while they are off.
                                IconButton(onClick = { onToggleChapterUpdatesClicked(reference) }) {
                                    Icon(if (reference.getChapterUpdates) Icons.Outlined.Sync else Icons.Outlined.SyncDisabled, stringResource(MR.strings.action_update_library))
                                }
                                // The icon is Download while new episodes are downloaded, and
                                // FileDownloadOff while they are not.
                                IconButton(onClick = { onToggleChapterDownloadsClicked(reference) }) {
                                    Icon(
                                        if (reference.downloadChapters) Icons.Outlined.Download else Icons.Outlined.FileDownloadOff,
                                        stringResource(MR.strings.pref_download_new_episodes),
                                    )
                                }
                                // Removal happens on a single click; there is no confirmation step
                                // here.
                                IconButton(onClick = { onDeleteClick(reference) }) { Icon(Icons.Outlined.Delete, stringResource(KMR.strings.action_remove_merged)) }
                            },
                            currentComposer,
                            0,
                        )
                    }
                }
            },
        )
    }
}
