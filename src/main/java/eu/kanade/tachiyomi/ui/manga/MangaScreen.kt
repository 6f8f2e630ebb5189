/*
 * Shows one anime's screen from the state its screen model publishes. Until that state is a
 * success it draws only a centred spinner. After that it draws the details and the episode list,
 * with each action either pushing another screen or calling the model, and then at most one
 * dialog, chosen by the state's dialog field. Dialogs close through the model, which sets that
 * field back to null, so what is drawn follows the state rather than any local flag.
 */
package eu.kanade.tachiyomi.ui.manga

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.uniqueScreenKey
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import dev.chrisbanes.haze.HazeState
import eu.kanade.presentation.library.DeleteLibraryMangaDialogKt
import eu.kanade.presentation.browse.FeedScreenLambda2
import eu.kanade.presentation.manga.MangaScreenLambda14
import eu.kanade.presentation.manga.MangaScreenStateUpdater
import eu.kanade.presentation.manga.components.ChapterDownloadAction
import eu.kanade.presentation.manga.components.ConfirmDialog
import eu.kanade.presentation.manga.components.SetIntervalDialog
import eu.kanade.tachiyomi.App
import eu.kanade.tachiyomi.animesource.AnimeCatalogueSource
import eu.kanade.tachiyomi.animesource.model.AnimeFilterList
import eu.kanade.tachiyomi.animesource.model.SAnime
import eu.kanade.tachiyomi.data.download.DownloadState
import eu.kanade.tachiyomi.ui.browse.migration.advanced.design.PreMigrationScreen
import eu.kanade.tachiyomi.ui.browse.source.browse.BrowseSourceScreen
import eu.kanade.tachiyomi.ui.browse.source.browse.Listing
import eu.kanade.tachiyomi.ui.player.PlayerScreen
import eu.kanade.tachiyomi.ui.manga.MangaScreenModel.Dialog
import eu.kanade.tachiyomi.ui.manga.merged.EditMergedSettingsDialog
import eu.kanade.presentation.track.TrackInfoScreen
import eu.kanade.tachiyomi.ui.webview.WebViewScreen
import exh.recs.RecommendsScreen
import java.time.Instant
import tachiyomi.domain.chapter.model.Chapter
import tachiyomi.domain.library.service.LibraryPreferences.ChapterSwipeAction
import tachiyomi.i18n.ank.AMR
import tachiyomi.presentation.core.i18n.stringResource
import eu.kanade.presentation.manga.MangaScreen as MangaScreenContent

/** An anime's screen, opened from History, a source's catalogue and Migration: its details, its episodes, its dialogs. */
data class MangaScreen(val mangaId: Long) : Screen {

    /** Each one its own, so that one stacked on another keeps its own screen model. */
    override val key = uniqueScreenKey

    /**
     * The list's callbacks hand over their arguments untyped, so each one is cast back to the
     * episode, item, action or flag it carries.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun Content() {
        val context = LocalContext.current
        val app = context.applicationContext as App
        val navigator = LocalNavigator.currentOrThrow
        // The model is kept under this screen's key, so it and its database flows outlive
        // recompositions and end when this screen leaves the stack.
        val screenModel = rememberScreenModel { MangaScreenModel(mangaId, app) }
        val state by screenModel.state.collectAsState()
        val success = state as? MangaScreenModel.State.Success
        // Loading, and any other state that is not a success, shows only the spinner and none of
        // the dialogs below.
        if (success == null) {
            Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator() }
            return
        }
        val manga = success.manga
        // This is null when the anime's source is not installed; the web view and share actions
        // then do nothing, since the url below comes out null.
        val source = app.sourceManager.get(manga.source)
        // An anime with no expected update is given the epoch start, 0 ms.
        val nextUpdate = Instant.ofEpochMilli(manga.nextUpdate ?: 0)
        // The url is asked of the source each time an action needs it, built from the stored url
        // and title.
        val animeUrl = { source?.getAnimeUrl(SAnime.create().apply { url = manga.url; title = manga.title }) }
        // Only a catalogue source can search: the query, taken as a string, opens that source's
        // search with an empty filter list. For any other source, search does nothing.
        val search = { query: Any? ->
            if (source is AnimeCatalogueSource) navigator.push(BrowseSourceScreen(source.id, Listing.Search(query as String, AnimeFilterList())))
        }
        // The swipe actions are read once with get rather than observed, so a changed preference
        // shows only when this content is composed again.
        val preferences = screenModel.libraryPreferences
        // The width flag is true from 600 dp up. An episode click opens the player with the
        // anime's and the episode's ids. The two-argument search callback drops its second
        // argument and searches like the one-argument one.
        MangaScreenContent(
            success, remember { SnackbarHostState() }, nextUpdate, LocalConfiguration.current.screenWidthDp >= 600,
            preferences.swipeToStartAction().get(), preferences.swipeToEndAction().get(), manga.favorite, false, false,
            navigator::pop,
            { chapter, _ -> navigator.push(PlayerScreen(manga.id, (chapter as Chapter).id)) },
            { items, action -> screenModel.runDownloadAction(items as List<ChapterList.Item>, action as ChapterDownloadAction) },
            screenModel::toggleFavorite,
            { animeUrl()?.let { navigator.push(WebViewScreen(it, manga.title)) } },
            { animeUrl()?.let { MangaScreenLambda14(context, 8)(it) } },
            { navigator.push(TrackInfoScreen(manga.id)) },
            search,
            { screenModel.setDialog(Dialog.ChapterSettings) },
            screenModel::refresh,
            { navigator.push(PreMigrationScreen(listOf(manga.id))) },
            { query, _ -> search(query) },
            { screenModel.setDialog(Dialog.Notes) },
            { screenModel.setDialog(Dialog.FetchInterval) },
            { screenModel.markPreviousAsSeen(it as Chapter) },
            screenModel::invertSelection,
            { screenModel.setDialog(Dialog.EditMerged) },
            { navigator.push(RecommendsScreen(manga.id)) }, {}, {}, {}, {}, {}, {}, {},
            { chapters, value -> screenModel.setEpisodes(chapters as List<Chapter>, bookmark = value as Boolean) },
            { chapters, value -> screenModel.setEpisodes(chapters as List<Chapter>, seen = value as Boolean) },
            { chapters, value -> screenModel.setEpisodes(chapters as List<Chapter>, fillermark = value as Boolean) },
            { screenModel.deleteDownloads(it as List<Chapter>) },
            { screenModel.toggleAllSelection(it as Boolean) },
            { item, action -> screenModel.chapterSwipe(item as ChapterList.Item, action as ChapterSwipeAction) },
            { item, selected, _, longPress -> screenModel.toggleSelection(item as ChapterList.Item, selected as Boolean, longPress as Boolean) },
            {}, {}, { _, _, _ -> }, {}, {}, {}, {}, {}, {}, {},
            remember { mutableFloatStateOf(1.5f) }, remember { HazeState() }, currentComposer, 0,
        )

        // Every dialog closes the same way, by clearing the dialog in the state.
        val dismiss = { screenModel.setDialog(null) }
        when (success.dialog) {
            // Each filter callback writes its own two bits of the episode flags, for example the
            // unseen filter at shift 0 and the downloaded one at shift 2.
            Dialog.ChapterSettings -> FeedScreenLambda2(
                dismiss,
                manga,
                { value: Int -> screenModel.setFilter(EpisodeFlags.DOWNLOADED, value) },
                { value: Int -> screenModel.setFilter(EpisodeFlags.UNSEEN, value) },
                { value: Int -> screenModel.setFilter(EpisodeFlags.BOOKMARKED, value) },
                { value: Int -> screenModel.setFilter(EpisodeFlags.FILLERMARKED, value) },
                screenModel::setSorting,
                screenModel::setDisplayMode,
                screenModel::setCurrentSettingsAsDefault,
                screenModel::resetToDefaultSettings,
                0,
            )()
            // The dialog starts from the stored interval in days; a choice stores both the
            // interval and the next date through setFetchInterval.
            Dialog.FetchInterval -> SetIntervalDialog(manga.fetchInterval.toInt(), nextUpdate, dismiss, screenModel::setFetchInterval, currentComposer, 0)
            Dialog.Notes -> {
                // The text is held here, starting from the stored notes, and is written to the
                // anime only on confirm; dismissing drops the edit.
                val notes = remember { mutableStateOf<Any?>(manga.notes) }
                ConfirmDialog(dismiss, stringResource(AMR.strings.action_edit_notes), { screenModel.setNotes(notes.value as String) }) {
                    OutlinedTextField(
                        notes.value as String,
                        MangaScreenStateUpdater(notes, 1) as (String) -> Unit,
                        placeholder = { Text(stringResource(AMR.strings.notes_placeholder)) },
                    )
                }
            }
            // Only episodes in the shown, filtered list are checked, so a download hidden by a
            // filter does not count as downloaded here.
            Dialog.RemoveFromLibrary -> DeleteLibraryMangaDialogKt.DeleteLibraryMangaDialog(
                success.chapters.any { it.downloadState == DownloadState.DOWNLOADED }, dismiss, screenModel::removeFromLibrary, currentComposer, 0,
            )
            // This is drawn only for a merged entry; otherwise the dialog stays set in the state
            // but nothing is drawn.
            Dialog.EditMerged -> success.mergedData?.let {
                EditMergedSettingsDialog(
                    dismiss, it, screenModel::deleteMerged, screenModel::toggleMergedUpdates, screenModel::toggleMergedDownloads, currentComposer, 0,
                )
            }
            null -> {}
        }
    }
}
