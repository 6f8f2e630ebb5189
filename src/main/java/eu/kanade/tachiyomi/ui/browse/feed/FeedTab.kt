package eu.kanade.tachiyomi.ui.browse.feed

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Sort
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import app.cash.sqldelight.coroutines.mapToOne
import cafe.adriel.voyager.core.model.StateScreenModel
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.Navigator
import eu.kanade.presentation.browse.FeedItemUI
import eu.kanade.presentation.browse.FeedScreen
import eu.kanade.presentation.browse.FeedScreenLambda10
import eu.kanade.presentation.browse.components.BulkFavoriteDialogs
import eu.kanade.presentation.browse.components.FeedActionsDialog
import eu.kanade.presentation.browse.title
import eu.kanade.tachiyomi.App
import eu.kanade.tachiyomi.animesource.AnimeCatalogueSource
import eu.kanade.tachiyomi.source.SourceManager
import eu.kanade.tachiyomi.ui.browse.BulkFavoriteScreenModel
import eu.kanade.tachiyomi.ui.browse.source.browse.BrowseSourceScreen
import eu.kanade.tachiyomi.ui.browse.source.browse.Listing
import eu.kanade.tachiyomi.ui.browse.source.browse.getPage
import java.util.Collections
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import tachiyomi.data.Database
import tachiyomi.data.manga.MangaMapper
import tachiyomi.data.manga.networkToLocal
import tachiyomi.domain.manga.model.Manga
import tachiyomi.domain.source.model.FeedSavedSearch
import tachiyomi.domain.source.model.SavedSearch
import tachiyomi.i18n.MR
import tachiyomi.i18n.kmk.KMR
import tachiyomi.presentation.core.i18n.stringResource

/** The feed's entries (null while they load) and the dialog open over them. */
data class FeedScreenState(val items: List<FeedItemUI>? = null, val dialog: Dialog? = null) {
    sealed interface Dialog {
        data class AddFeed(val options: ImmutableList<AnimeCatalogueSource>) : Dialog

        /** The second step of adding: latest (null) or one of the source's saved searches. */
        data class AddFeedSearch(val source: AnimeCatalogueSource, val options: ImmutableList<SavedSearch?>) : Dialog
        data class FeedActions(val item: FeedItemUI) : Dialog
        data object SortFeed : Dialog
    }
}

/** The Browse tab's feed: its stored entries in their order, each with the first page of anime its source gives. */
class FeedScreenModel(private val sourceManager: SourceManager, private val database: Database) :
    StateScreenModel<FeedScreenState>(FeedScreenState()) {

    init {
        screenModelScope.launch {
            database.feed_saved_searchQueries.selectAllGlobal(::FeedSavedSearch).asFlow().mapToList(Dispatchers.IO)
                .map { feeds ->
                    feeds.mapNotNull { feed ->
                        val source = sourceManager.get(feed.source) as? AnimeCatalogueSource ?: return@mapNotNull null
                        val savedSearch = feed.savedSearch?.let { database.saved_searchQueries.selectById(it, ::SavedSearch).executeAsOneOrNull() }
                        FeedItemUI(feed, savedSearch, source, null)
                    }
                }
                .flowOn(Dispatchers.IO)
                .collectLatest { items ->
                    mutableState.update { state ->
                        state.copy(items = items.map { item -> item.copy(results = state.items?.find { it.feed.id == item.feed.id }?.results) })
                    }
                    loadResults()
                }
        }
    }

    private fun loadResults() = state.value.items.orEmpty().filter { it.results == null }.forEach { item ->
        screenModelScope.launch(Dispatchers.IO) {
            val listing = item.savedSearch?.let { Listing.Search(it.query, item.source.getFilterList()) } ?: Listing.Latest
            val results = database.animeOf(item.source, listing)
            mutableState.update { state ->
                state.copy(items = state.items?.map { if (it.feed.id == item.feed.id) it.copy(results = results) else it })
            }
        }
    }

    fun refresh() {
        mutableState.update { state -> state.copy(items = state.items?.map { it.copy(results = null) }) }
        loadResults()
    }

    fun setDialog(dialog: FeedScreenState.Dialog?) = mutableState.update { it.copy(dialog = dialog) }

    fun openAddDialog() = setDialog(FeedScreenState.Dialog.AddFeed(sourceManager.catalogueSources.value.toImmutableList()))

    fun openAddSearchDialog(source: AnimeCatalogueSource) {
        val searches = database.saved_searchQueries.selectBySource(source.id, ::SavedSearch).executeAsList()
        val options = (if (source.supportsLatest) listOf(null) else emptyList()) + searches
        setDialog(FeedScreenState.Dialog.AddFeedSearch(source, options.toImmutableList()))
    }

    fun addFeed(source: AnimeCatalogueSource, savedSearch: SavedSearch?) {
        screenModelScope.launch(Dispatchers.IO) { database.feed_saved_searchQueries.insert(source.id, savedSearch?.id, true) }
        setDialog(null)
    }

    fun deleteFeed(feed: FeedSavedSearch) =
        screenModelScope.launch(Dispatchers.IO) { database.feed_saved_searchQueries.deleteById(feed.id) }

    /** Swaps [feed] with the entry above it ([up]) or below it. */
    fun moveFeed(feed: FeedSavedSearch, up: Boolean) {
        val feeds = state.value.items.orEmpty().map { it.feed }.toMutableList()
        val index = feeds.indexOfFirst { it.id == feed.id }
        Collections.swap(feeds, index, if (up) index - 1 else index + 1)
        screenModelScope.launch(Dispatchers.IO) {
            database.transaction { feeds.forEachIndexed { order, it -> database.feed_saved_searchQueries.setFeedOrder(it.id, order.toLong()) } }
        }
    }
}

/** The first page of anime [source] lists for [listing], kept in the database; none when the source fails. */
internal suspend fun Database.animeOf(source: AnimeCatalogueSource, listing: Listing): List<Manga> {
    val animes = try {
        source.getPage(listing, 1).animes
    } catch (e: Exception) {
        emptyList()
    }
    return transactionWithResult { animes.map { networkToLocal(source.id, it) } }
}

/** Opens the anime [id]. The anime's screen is not part of the app yet: nothing opens. */
@Suppress("UnusedReceiverParameter", "UNUSED_PARAMETER")
internal fun Navigator.openAnime(id: Long) {}

/** An anime's row in the database as it changes: the feeds' getMangaState, in the compiled form they call. */
@Composable
internal fun rememberGetMangaState(database: Database): (Manga, Composer, Int) -> Any? {
    val getMangaState: @Composable (Manga) -> State<Manga> = { manga ->
        remember(manga.id) {
            database.animesQueries.getAnimeById(manga.id, MangaMapper::mapManga).asFlow().mapToOne(Dispatchers.IO)
        }.collectAsState(manga)
    }
    // A composable lambda that returns a value is compiled to a plain function of the anime, the composer and its flags.
    @Suppress("UNCHECKED_CAST")
    return getMangaState as (Manga, Composer, Int) -> Any?
}

/** A feed's click on an anime: selects it while selecting, else opens it. */
internal fun BulkFavoriteScreenModel.onClick(navigator: Navigator, manga: Manga) =
    if (state.value.selectionMode) select(manga) else navigator.openAnime(manga.id)

/** The toolbar actions of a feed's selection: add the selected anime to the library, or stop selecting. */
@Composable
internal fun BulkFavoriteActions(bulk: BulkFavoriteScreenModel) {
    IconButton(onClick = { bulk.addFavorite(bulk.state.value.selection.filter { it.favorite }.map { it.id }.toSet()) }) {
        Icon(Icons.Outlined.FavoriteBorder, stringResource(MR.strings.add_to_library))
    }
    IconButton(onClick = bulk::toggleSelectionMode) { Icon(Icons.Outlined.Close, stringResource(MR.strings.action_cancel)) }
}

@Composable
private fun Screen.feedScreenModel(): FeedScreenModel {
    val app = LocalContext.current.applicationContext as App
    return rememberScreenModel(tag = "feed") { FeedScreenModel(app.sourceManager, app.database) }
}

@Composable
private fun Screen.feedBulkScreenModel(): BulkFavoriteScreenModel {
    val app = LocalContext.current.applicationContext as App
    return rememberScreenModel(tag = "feed-bulk") { BulkFavoriteScreenModel(app.database) }
}

/** The Feed tab's toolbar actions: add an entry and sort the entries, or those of the selection. */
@Composable
fun Screen.FeedTabActions() {
    val screenModel = feedScreenModel()
    val bulk = feedBulkScreenModel()
    if (bulk.state.collectAsState().value.selectionMode) {
        BulkFavoriteActions(bulk)
    } else {
        IconButton(onClick = screenModel::openAddDialog) { Icon(Icons.Outlined.Add, stringResource(KMR.strings.saved_searches_add_feed)) }
        IconButton(onClick = { screenModel.setDialog(FeedScreenState.Dialog.SortFeed) }) {
            Icon(Icons.AutoMirrored.Outlined.Sort, stringResource(KMR.strings.action_sort_feed))
        }
    }
}

/** The Feed tab of Browse: entries open in their source's catalogue or feed on the root [navigator]. */
@Composable
fun Screen.FeedTabContent(navigator: Navigator, contentPadding: PaddingValues) {
    val app = LocalContext.current.applicationContext as App
    val screenModel = feedScreenModel()
    val bulk = feedBulkScreenModel()
    val state by screenModel.state.collectAsState()
    val bulkState by bulk.state.collectAsState()
    FeedScreen(
        state,
        contentPadding,
        { search, source -> navigator.push(BrowseSourceScreen(source.id, Listing.Search(search.query, source.getFilterList()))) },
        { source -> navigator.push(SourceFeedScreen(source.id)) },
        { item -> screenModel.setDialog(FeedScreenState.Dialog.FeedActions(item)) },
        { manga -> bulk.onClick(navigator, manga) },
        { manga -> bulk.onLongClick(manga, manga.favorite) },
        bulkState.selection.toImmutableList(),
        screenModel::refresh,
        rememberGetMangaState(app.database),
    )
    val dismiss = { screenModel.setDialog(null) }
    when (val dialog = state.dialog) {
        is FeedScreenState.Dialog.AddFeed ->
            FeedScreenLambda10(dismiss, dialog.options, { source: Any? -> screenModel.openAddSearchDialog(source as AnimeCatalogueSource) }, 0, 0)()
        is FeedScreenState.Dialog.AddFeedSearch ->
            FeedScreenLambda10(dismiss, dialog.options, { search: Any? -> screenModel.addFeed(dialog.source, search as SavedSearch?) }, 0, 0)()
        is FeedScreenState.Dialog.FeedActions -> FeedActionsDialog(
            dialog.item.feed,
            dialog.item.title(),
            dismiss,
            { screenModel.deleteFeed(it); dismiss() },
            Modifier,
            currentComposer,
            0,
        )
        FeedScreenState.Dialog.SortFeed -> AlertDialog(
            onDismissRequest = dismiss,
            title = { Text(stringResource(KMR.strings.action_sort_feed)) },
            text = { FeedScreenLambda10(state, screenModel::deleteFeed, screenModel::moveFeed, 0)() },
            confirmButton = { TextButton(onClick = dismiss) { Text(stringResource(MR.strings.action_ok)) } },
        )
        null -> {}
    }
    bulkState.dialog?.let { BulkFavoriteDialogs(this, bulk, it, currentComposer, 0) }
}
