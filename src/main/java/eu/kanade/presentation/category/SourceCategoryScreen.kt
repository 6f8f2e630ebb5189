/*
 * Frames the source-category list with a top bar and an add button, and passes the state's
 * categories and callbacks down to SourceCategoryContent. Creating a category is left to
 * onClickCreate, and renaming and deleting come back from the rows through onClickRename and
 * onClickDelete.
 */
package eu.kanade.presentation.category

import androidx.compose.foundation.layout.PaddingValuesImpl
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import eu.kanade.presentation.category.components.sources.SourceCategoryContent
import eu.kanade.presentation.components.AppBar
import eu.kanade.presentation.util.restartableGroup
import eu.kanade.tachiyomi.ui.category.sources.SourceCategoryScreenState
import exh.debug.SettingsDebugScreenExternalSyntheticLambda4
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

/**
 * The source categories, each renamed or deleted from its row; the button creates one. Written in the compiled form
 * its callers use.
 */
fun SourceCategoryScreen(
    state: SourceCategoryScreenState.Success,
    onClickCreate: () -> Unit,
    onClickRename: (Any?) -> Unit,
    onClickDelete: (Any?) -> Unit,
    navigateUp: () -> Unit,
    composer: Composer,
    changed: Int,
) {
    // The restart lambda holds the five arguments and changed, along with the extra constant 6.
    restartableGroup(
        composer,
        -1_000_761,
        SettingsDebugScreenExternalSyntheticLambda4(state, onClickCreate, onClickRename, onClickDelete, navigateUp, changed, 6),
    ) {
        // The list's scroll state is owned here and handed to the content below.
        val lazyListState = rememberLazyListState()
        // Only the top and bottom of the Scaffold's content padding reach the list, rebuilt as a
        // new PaddingValuesImpl. Any start or end padding is not passed on.
        Scaffold(
            topBar = { AppBar(stringResource(MR.strings.action_edit_categories), navigateUp) },
            floatingActionButton = {
                FloatingActionButton(onClick = onClickCreate) { Icon(Icons.Outlined.Add, stringResource(MR.strings.action_add_category)) }
            },
        ) { contentPadding ->
            SourceCategoryContent(
                state.categories,
                lazyListState,
                PaddingValuesImpl(top = contentPadding.calculateTopPadding(), bottom = contentPadding.calculateBottomPadding()),
                onClickRename,
                onClickDelete,
                currentComposer,
                0,
            )
        }
    }
}
