/*
 * Connects HistoryScreenModel to the history screen composable and draws whichever dialog the
 * model's state holds. The model is built once from the application's database, and its state is
 * collected with lifecycle awareness. Each callback either updates the model or pushes a player or
 * anime screen. The dialog lives in the model's state, so dismissing means setting it back to null
 * through setDialog.
 */
package eu.kanade.tachiyomi.ui.history

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.History
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalContext
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import cafe.adriel.voyager.navigator.tab.TabOptions
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import eu.kanade.presentation.history.HistoryScreenKt
import eu.kanade.presentation.history.components.CancelText
import eu.kanade.presentation.history.components.ClearHistoryConfirmationText
import eu.kanade.presentation.history.components.HistoryDeleteDialog
import eu.kanade.presentation.history.components.OkText
import eu.kanade.presentation.util.Tab
import eu.kanade.tachiyomi.App
import eu.kanade.tachiyomi.ui.player.PlayerScreen
import eu.kanade.tachiyomi.ui.manga.MangaScreen
import kotlinx.coroutines.launch
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource
import tachiyomi.view.HistoryView

object HistoryTab : Tab {

    override val options: TabOptions
        @Composable
        get() = TabOptions(index = 1u, title = stringResource(MR.strings.history), icon = rememberVectorPainter(Icons.Outlined.History))

    @Composable
    override fun Content() {
        val context = LocalContext.current
        // Screens are pushed onto the navigator that holds the home screen, not the tab navigator.
        // The !! throws if the tab is shown without such a parent.
        val navigator = LocalNavigator.currentOrThrow.parent!!
        val screenModel = rememberScreenModel { HistoryScreenModel((context.applicationContext as App).database) }
        val state by screenModel.state.collectAsStateWithLifecycle()
        val snackbarHostState = remember { SnackbarHostState() }
        val scope = rememberCoroutineScope()
        // Resolved during composition because the snackbar is shown later from a coroutine, where
        // stringResource cannot be called.
        val clearedMessage = stringResource(MR.strings.clear_history_completed)

        // Arguments go by position, so the order of the callbacks must line up with
        // HistoryScreen's parameters: search, open anime, play episode, add favorite, set dialog.
        // The composer and 0 follow them.
        HistoryScreenKt.HistoryScreen(
            state,
            snackbarHostState,
            screenModel::updateSearchQuery,
            { history: HistoryView -> navigator.push(MangaScreen(history.animeId)) },
            { animeId: Long, episodeId: Long -> navigator.push(PlayerScreen(animeId, episodeId)) },
            { history: HistoryView -> screenModel.addFavorite(history.animeId) },
            screenModel::setDialog,
            currentComposer,
            0,
        )

        val onDismissRequest = { screenModel.setDialog(null) }
        when (val dialog = state.dialog) {
            is HistoryScreenModel.Dialog.Delete -> HistoryDeleteDialog(
                onDismissRequest = onDismissRequest,
                onDelete = { all ->
                    if (all) {
                        // When "all" is chosen, every history row of that anime is removed;
                        // otherwise only the row the dialog was opened for.
                        screenModel.removeAllFromHistory(dialog.history.animeId)
                    } else {
                        screenModel.removeFromHistory(dialog.history)
                    }
                },
            )
            // On confirm, the deletion is launched first and the dialog is closed. The snackbar
            // then runs in the tab's remembered scope, so the dialog leaving composition does not
            // cancel it.
            HistoryScreenModel.Dialog.DeleteAll -> AlertDialog(
                onDismissRequest = onDismissRequest,
                text = { ClearHistoryConfirmationText() },
                confirmButton = {
                    TextButton(
                        onClick = {
                            screenModel.removeAllHistory()
                            onDismissRequest()
                            scope.launch { snackbarHostState.showSnackbar(clearedMessage) }
                        },
                    ) { OkText() }
                },
                dismissButton = { TextButton(onClick = onDismissRequest) { CancelText() } },
            )
            // No dialog set: nothing extra is drawn.
            null -> {}
        }
    }
}
