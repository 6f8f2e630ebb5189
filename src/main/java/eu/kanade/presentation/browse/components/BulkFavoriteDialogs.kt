/*
 * Shows the dialogs of a catalogue's bulk favourite, plus a feed entry's delete prompt.
 * BulkFavoriteDialogs chooses by the model's current Dialog value: AddToLibrary lists every
 * selected title with an Add button, and RemoveManga goes to RemoveMangaDialog. Closing works by
 * setting the model's dialog back to null. FeedActionsDialog stands apart and gets both its
 * outcomes as callbacks.
 */
package eu.kanade.presentation.browse.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import cafe.adriel.voyager.core.screen.Screen
import eu.kanade.presentation.util.restartableGroup
import eu.kanade.tachiyomi.ui.browse.BulkFavoriteScreenModel
import exh.debug.SettingsDebugScreenExternalSyntheticLambda4
import exh.debug.SettingsDebugScreenExternalSyntheticLambda5
import tachiyomi.domain.manga.model.Manga
import tachiyomi.domain.source.model.FeedSavedSearch
import tachiyomi.i18n.MR
import tachiyomi.i18n.kmk.KMR
import tachiyomi.presentation.core.i18n.stringResource

/**
 * The dialog of a catalogue's bulk favourite on [screen]: adding the selected anime to the library, or taking one out.
 * Written in the compiled form its callers use.
 */
fun BulkFavoriteDialogs(
    screen: Screen,
    bulkFavoriteScreenModel: BulkFavoriteScreenModel,
    dialog: BulkFavoriteScreenModel.Dialog,
    composer: Composer,
    changed: Int,
) {
    // The restart lambda holds screen, model, dialog and changed, along with the extra constant 3.
    restartableGroup(
        composer,
        -1_000_711,
        SettingsDebugScreenExternalSyntheticLambda5(screen, bulkFavoriteScreenModel, dialog, changed, 3),
    ) {
        // This one lambda serves both a tap outside and the Cancel buttons. Clearing the model's
        // dialog is what makes these dialogs go away.
        val onDismissRequest = { bulkFavoriteScreenModel.setDialog(null) }
        // Any Dialog value other than these two draws nothing here.
        when (dialog) {
            is BulkFavoriteScreenModel.Dialog.AddToLibrary -> AlertDialog(
                onDismissRequest = onDismissRequest,
                title = { Text(stringResource(MR.strings.add_to_library)) },
                text = { Text(dialog.mangas.joinToString("\n") { it.title }) },
                confirmButton = {
                    TextButton(onClick = { bulkFavoriteScreenModel.addToLibrary(dialog.mangas) }) {
                        // Add passes the whole mangas list to addToLibrary. This button does not
                        // clear the dialog itself.
                        Text(stringResource(MR.strings.action_add))
                    }
                },
                dismissButton = { TextButton(onClick = onDismissRequest) { Text(stringResource(MR.strings.action_cancel)) } },
            )
            is BulkFavoriteScreenModel.Dialog.RemoveManga -> RemoveMangaDialog(
                onDismissRequest,
                { bulkFavoriteScreenModel.removeFromLibrary(dialog.manga) },
                dialog.manga,
                currentComposer,
                0,
            )
        }
    }
}

/** Asks whether [mangaToRemove] leaves the library; [onConfirm] takes it out. */
fun RemoveMangaDialog(
    onDismissRequest: () -> Unit,
    onConfirm: () -> Unit,
    mangaToRemove: Manga,
    composer: Composer,
    changed: Int,
) {
    // The restart lambda here is the same class as in BulkFavoriteDialogs, built with four values
    // and no trailing constant.
    restartableGroup(
        composer,
        -1_000_712,
        SettingsDebugScreenExternalSyntheticLambda5(onDismissRequest, onConfirm, mangaToRemove, changed),
    ) {
        // Confirm first closes the dialog and then runs onConfirm. Cancel and a tap outside only
        // close it.
        AlertDialog(
            onDismissRequest = onDismissRequest,
            title = { Text(stringResource(MR.strings.remove_manga)) },
            text = { Text(mangaToRemove.title) },
            confirmButton = {
                TextButton(onClick = { onDismissRequest(); onConfirm() }) { Text(stringResource(MR.strings.action_remove)) }
            },
            dismissButton = { TextButton(onClick = onDismissRequest) { Text(stringResource(MR.strings.action_cancel)) } },
        )
    }
}

/** The actions on the feed entry [feed], named [title]: deleting it. Written in the compiled form its callers use. */
fun FeedActionsDialog(
    feed: FeedSavedSearch,
    title: String,
    onDismiss: () -> Unit,
    onClickDelete: (FeedSavedSearch) -> Unit,
    modifier: Modifier,
    composer: Composer,
    changed: Int,
): Unit = restartableGroup(
    composer,
    -1_000_806,
    SettingsDebugScreenExternalSyntheticLambda4(feed, title, onDismiss, onClickDelete, modifier, changed, 5),
) {
    // Delete passes the feed to onClickDelete and does not call onDismiss. Cancel and a tap
    // outside call only onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        modifier = modifier,
        title = { Text(title) },
        text = { Text(stringResource(KMR.strings.saved_searches_delete)) },
        confirmButton = { TextButton(onClick = { onClickDelete(feed) }) { Text(stringResource(MR.strings.action_delete)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(MR.strings.action_cancel)) } },
    )
}
