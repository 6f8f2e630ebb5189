package eu.kanade.presentation.browse.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import eu.kanade.presentation.util.restartableGroup
import tachiyomi.domain.source.model.FeedSavedSearch
import tachiyomi.i18n.MR
import tachiyomi.i18n.kmk.KMR
import tachiyomi.presentation.core.i18n.stringResource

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
    { c, _ -> FeedActionsDialog(feed, title, onDismiss, onClickDelete, modifier, c, updateChangedFlags(changed or 1)) },
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        modifier = modifier,
        title = { Text(title) },
        text = { Text(stringResource(KMR.strings.saved_searches_delete)) },
        confirmButton = { TextButton(onClick = { onClickDelete(feed) }) { Text(stringResource(MR.strings.action_delete)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(MR.strings.action_cancel)) } },
    )
}
