/*
 * Draws the source categories as a lazy list of rows, each with its name and rename and delete
 * buttons that pass the category back to the caller. If the list is empty, a centred message is
 * drawn as well.
 */
package eu.kanade.presentation.category.components.sources

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValuesImpl
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import eu.kanade.presentation.util.restartableGroup
import exh.debug.SettingsDebugScreenExternalSyntheticLambda4
import kotlinx.collections.immutable.ImmutableList
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

/** The source categories, each with its rename and delete actions. Written in the compiled form its callers use. */
internal fun SourceCategoryContent(
    categories: ImmutableList<*>,
    lazyListState: LazyListState,
    paddingValues: PaddingValuesImpl,
    onClickRename: (Any?) -> Unit,
    onClickDelete: (Any?) -> Unit,
    composer: Composer,
    changed: Int,
) {
    // The restart lambda holds the list state, padding, categories, both callbacks and changed,
    // along with the extra constant 7.
    restartableGroup(
        composer,
        -1_000_762,
        SettingsDebugScreenExternalSyntheticLambda4(lazyListState, paddingValues, categories, onClickRename, onClickDelete, changed, 7),
    ) {
        // There is no else, so the list below is still composed when empty, just with no rows.
        if (categories.isEmpty()) {
            // The message fills the screen inside the same padding the list uses.
            Box(Modifier.fillMaxSize().padding(paddingValues), Alignment.Center) {
                Text(stringResource(MR.strings.information_empty_category))
            }
        }
        // The caller's scroll state is used, so the scroll position stays with the caller.
        LazyColumn(state = lazyListState, contentPadding = paddingValues) {
            // Each category's text is its key. Lazy list keys must be unique, so the category
            // texts must be distinct.
            items(categories, key = { it.toString() }) { category ->
                Row(Modifier.fillMaxWidth().padding(start = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                    // The shown name is the same toString text used as the key.
                    Text(category.toString(), Modifier.weight(1f))
                    // Rename passes the element exactly as it came in the list.
                    IconButton(onClick = { onClickRename(category) }) {
                        Icon(Icons.Outlined.Edit, stringResource(MR.strings.action_rename_category))
                    }
                    // Delete only reports the category, and any confirmation is left to the
                    // caller.
                    IconButton(onClick = { onClickDelete(category) }) {
                        Icon(Icons.Outlined.Delete, stringResource(MR.strings.delete_category))
                    }
                }
            }
        }
    }
}
