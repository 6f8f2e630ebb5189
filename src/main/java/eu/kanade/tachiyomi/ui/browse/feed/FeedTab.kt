/*
 * Runs the Browse tab's feed and a single source's own feed. FeedScreenModel reads the saved feed
 * entries from the database, pairs each with its source and saved search, and loads each entry's
 * first page of anime in its own coroutine. SourceFeedScreenModel does the same for one source's
 * popular, latest and saved-search rows. Both fetch through animeOf, which stores the fetched
 * anime in the database, and the screens observe each shown anime by id so that library changes
 * appear in place. Each screen has a BulkFavoriteScreenModel for selecting anime and adding them
 * to the library.
 */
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
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import app.cash.sqldelight.coroutines.mapToOne
import cafe.adriel.voyager.core.model.StateScreenModel
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.currentOrThrow
import eu.kanade.presentation.browse.FeedItemUI
import eu.kanade.presentation.browse.FeedScreenLambda2
import eu.kanade.presentation.browse.FeedScreenLambda10
import eu.kanade.presentation.browse.SourceFeedUI
import eu.kanade.presentation.browse.components.BulkFavoriteDialogs
import eu.kanade.presentation.browse.components.FeedActionsDialog
import eu.kanade.presentation.browse.title
import eu.kanade.presentation.components.UpButton
import eu.kanade.tachiyomi.App
import eu.kanade.tachiyomi.animesource.AnimeCatalogueSource
import eu.kanade.tachiyomi.source.SourceManager
import eu.kanade.tachiyomi.ui.manga.MangaScreen
import eu.kanade.tachiyomi.ui.browse.BulkFavoriteScreenModel
import eu.kanade.tachiyomi.ui.browse.source.browse.BrowseSourceScreen
import eu.kanade.tachiyomi.ui.browse.source.browse.Listing
import eu.kanade.tachiyomi.ui.browse.source.browse.getPage
import java.util.Collections
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.implementations.immutableList.AbstractPersistentList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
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
    /**
     * The dialog currently open; a null dialog in the state means none is open.
     */
    sealed interface Dialog {
        /** Adding picks a source, then latest (null) or one of the saved searches of [source]. */
        data class AddFeed(val source: AnimeCatalogueSource?, val options: ImmutableList<Any?>) : Dialog
        /**
         * Actions on one entry; deleting is the action wired here.
         */
        data class FeedActions(val item: FeedItemUI) : Dialog
        data object SortFeed : Dialog
    }
}

/** The Browse tab's feed: its entries in their order, each with the first page of anime its source gives. */
class FeedScreenModel(private val sourceManager: SourceManager, private val database: Database) :
    StateScreenModel<FeedScreenState>(FeedScreenState()) {

    init {
        screenModelScope.launch {
            // Reruns whenever the feed table changes, and collectLatest abandons a rebuild that a
            // newer change overtakes.
            database.feed_saved_searchQueries.selectAllGlobal(::FeedSavedSearch).asFlow().mapToList(Dispatchers.IO).collectLatest { feeds ->
                val items = withContext(Dispatchers.IO) {
                    // Drops entries whose source is not installed or is not a catalogue source. A
                    // saved-search id with no matching row gives a null search, so that entry
                    // loads latest.
                    feeds.mapNotNull { feed ->
                        val search = feed.savedSearch?.let { database.saved_searchQueries.selectById(it, ::SavedSearch).executeAsOneOrNull() }
                        (sourceManager.get(feed.source) as? AnimeCatalogueSource)?.let { FeedItemUI(feed, search, it, null) }
                    }
                }
                // An entry keeps the anime it has.
                mutableState.update { state -> state.copy(items = items.map { item -> state.items?.find { it.feed == item.feed } ?: item }) }
                // Loads only entries still without results, so entries kept from the previous
                // state are not fetched again.
                loadResults()
            }
        }
    }

    /**
     * Each entry loads in parallel on IO. Results are matched back by feed, so a load for an entry
     * removed in the meantime changes nothing.
     */
    private fun loadResults() = state.value.items.orEmpty().filter { it.results == null }.forEach { item ->
        screenModelScope.launch(Dispatchers.IO) {
            // An entry with a saved search runs its query with the source's getFilterList(); an
            // entry without one shows latest.
            val listing = item.savedSearch?.let { Listing.Search(it.query, item.source.getFilterList()) } ?: Listing.Latest
            val results = database.animeOf(item.source, listing)
            mutableState.update { state -> state.copy(items = state.items?.map { if (it.feed == item.feed) it.copy(results = results) else it }) }
        }
    }

    /**
     * Clearing every entry's results first makes loadResults fetch all of them again.
     */
    fun refresh() {
        mutableState.update { state -> state.copy(items = state.items?.map { it.copy(results = null) }) }
        loadResults()
    }

    fun setDialog(dialog: FeedScreenState.Dialog?) = mutableState.update { it.copy(dialog = dialog) }

    /**
     * With no source, the dialog lists the catalogue sources to pick from. With a source, it lists
     * latest as null when the source supports it, then that source's saved searches. Example: a
     * source with latest and two saved searches gives [null, s1, s2].
     */
    fun openAddDialog(source: AnimeCatalogueSource? = null) {
        val options = source?.let {
            (if (it.supportsLatest) listOf(null) else emptyList()) +
                database.saved_searchQueries.selectBySource(it.id, ::SavedSearch).executeAsList()
        } ?: sourceManager.catalogueSources.value
        setDialog(FeedScreenState.Dialog.AddFeed(source, options.toImmutableList()))
    }

    /**
     * Closes the dialog at once, before the insert finishes; the feed flow then picks up the new
     * row.
     */
    fun addFeed(source: AnimeCatalogueSource, savedSearch: SavedSearch?) {
        screenModelScope.launch(Dispatchers.IO) { database.feed_saved_searchQueries.insert(source.id, savedSearch?.id, true) }
        setDialog(null)
    }

    fun deleteFeed(feed: FeedSavedSearch) = screenModelScope.launch(Dispatchers.IO) { database.feed_saved_searchQueries.deleteById(feed.id) }

    /** Swaps [feed] with the entry above it ([up]) or below it. */
    fun moveFeed(feed: FeedSavedSearch, up: Boolean) {
        // Works on the order shown, then writes every entry's position from 0 upward in one
        // transaction, so the stored order matches the list. Example: A, B, C with B moved up
        // becomes B, A, C, stored as 0, 1, 2.
        val feeds = state.value.items.orEmpty().map { it.feed }.toMutableList()
        val index = feeds.indexOf(feed)
        Collections.swap(feeds, index, if (up) index - 1 else index + 1)
        screenModelScope.launch(Dispatchers.IO) {
            database.transaction { feeds.forEachIndexed { order, it -> database.feed_saved_searchQueries.setFeedOrder(it.id, order.toLong()) } }
        }
    }
}

/** A source's own feed: its popular and latest anime, then the saved searches in its feed, each with its anime. */
class SourceFeedScreenModel(sourceId: Long, sourceManager: SourceManager, private val database: Database) :
    StateScreenModel<List<SourceFeedUI>>(emptyList()) {

    /**
     * Throws at construction if the id is not an installed catalogue source.
     */
    val source = sourceManager.get(sourceId) as AnimeCatalogueSource

    /**
     * The rows follow this source's feed entries and its saved searches. An entry whose saved
     * search is not among them is dropped.
     */
    init {
        val queries = database.feed_saved_searchQueries
        screenModelScope.launch {
            combine(
                queries.selectBySource(sourceId, ::FeedSavedSearch).asFlow().mapToList(Dispatchers.IO),
                queries.selectSourceFeedSavedSearch(sourceId, ::SavedSearch).asFlow().mapToList(Dispatchers.IO),
            ) { feeds, searches ->
                listOfNotNull(SourceFeedUI(Listing.Popular), SourceFeedUI(Listing.Latest).takeIf { source.supportsLatest }) +
                    feeds.mapNotNull { feed -> searches.find { it.id == feed.savedSearch }?.let { SourceFeedUI(searchListing(it), feed, it) } }
            }.collectLatest { rows ->
                mutableState.value = rows
                // Every row reloads after any change, each in its own IO coroutine. These are
                // launched in the collector's scope, so collectLatest cancels the loads of an
                // outdated list. A result is stored only into a row still equal to the one it was
                // fetched for.
                rows.forEach { row ->
                    launch(Dispatchers.IO) {
                        val results = database.animeOf(source, row.listing)
                        mutableState.update { it.map { other -> if (other == row) row.copy(results = results) else other } }
                    }
                }
            }
        }
    }

    /**
     * Builds the same listing the Browse feed uses for a saved search.
     */
    fun searchListing(search: SavedSearch) = Listing.Search(search.query, source.getFilterList())

    fun deleteFeed(feed: FeedSavedSearch) = screenModelScope.launch(Dispatchers.IO) { database.feed_saved_searchQueries.deleteById(feed.id) }
}

/** The first page of anime [source] lists for [listing], kept in the database; none when the source fails. */
internal suspend fun Database.animeOf(source: AnimeCatalogueSource, listing: Listing): List<Manga> {
    // Any exception from the source yields an empty page, so the caller does not fail.
    val animes = try {
        source.getPage(listing, 1).animes
    } catch (e: Exception) {
        emptyList()
    }
    // Converts each fetched anime with networkToLocal and the source id inside one transaction,
    // and returns the converted list.
    return transactionWithResult { animes.map { networkToLocal(source.id, it) } }
}

/** An anime as the database has it now: the feeds' getMangaState, in the compiled form they call. */
@Composable
private fun rememberGetMangaState(database: Database): (Manga, Composer, Int) -> Any? {
    // The flow is remembered per id, so recomposition reuses it. The value starts as the anime
    // passed in until the database emits.
    val getMangaState: @Composable (Manga) -> State<Manga> = { manga ->
        remember(manga.id) { database.animesQueries.getAnimeById(manga.id, MangaMapper::mapManga).asFlow().mapToOne(Dispatchers.IO) }
            .collectAsState(manga)
    }
    // A composable lambda that returns a value compiles to a plain function of the anime, the composer and its flags.
    @Suppress("UNCHECKED_CAST")
    return getMangaState as (Manga, Composer, Int) -> Any?
}

/** A feed's click on an anime selects it while selecting, else opens it. */
private fun BulkFavoriteScreenModel.onClick(navigator: Navigator, manga: Manga) =
    if (state.value.selectionMode) select(manga) else navigator.push(MangaScreen(manga.id))

/** The toolbar actions of a feed's selection: add the selected anime to the library, or stop selecting. */
@Composable
private fun BulkFavoriteActions(bulk: BulkFavoriteScreenModel) {
    // Passes the selected anime that are already favorites as the ones to skip; addFavorite opens
    // its dialog only if any others remain.
    IconButton(onClick = { bulk.addFavorite(bulk.state.value.selection.filter { it.favorite }.map { it.id }.toSet()) }) {
        Icon(Icons.Outlined.FavoriteBorder, stringResource(MR.strings.add_to_library))
    }
    IconButton(onClick = bulk::toggleSelectionMode) { Icon(Icons.Outlined.Close, stringResource(MR.strings.action_cancel)) }
}

/**
 * Both models are tagged, so the toolbar actions and the content, which each call this, get the
 * same two instances within the screen.
 */
@Composable
private fun Screen.feedScreenModels(): Pair<FeedScreenModel, BulkFavoriteScreenModel> {
    val app = LocalContext.current.applicationContext as App
    return rememberScreenModel(tag = "feed") { FeedScreenModel(app.sourceManager, app.database) } to
        rememberScreenModel(tag = "feed-bulk") { BulkFavoriteScreenModel(app.database) }
}

/** The Feed tab's toolbar actions: add an entry and sort the entries, or those of the selection. */
@Composable
fun Screen.FeedTabActions() {
    val (screenModel, bulk) = feedScreenModels()
    // While selecting, the selection actions replace the add and sort buttons.
    if (bulk.state.collectAsState().value.selectionMode) return BulkFavoriteActions(bulk)
    IconButton(onClick = { screenModel.openAddDialog() }) { Icon(Icons.Outlined.Add, stringResource(KMR.strings.saved_searches_add_feed)) }
    IconButton(onClick = { screenModel.setDialog(FeedScreenState.Dialog.SortFeed) }) {
        Icon(Icons.AutoMirrored.Outlined.Sort, stringResource(KMR.strings.action_sort_feed))
    }
}

/** The Feed tab of Browse: an entry opens in its source's catalogue, or a latest one in the source's own feed. */
@Composable
fun Screen.FeedTabContent(navigator: Navigator, contentPadding: PaddingValues) {
    // The application must be App; the cast throws otherwise.
    val database = (LocalContext.current.applicationContext as App).database
    val (screenModel, bulk) = feedScreenModels()
    val state by screenModel.state.collectAsState()
    val bulkState by bulk.state.collectAsState()
    FeedScreenLambda2(
        state,
        contentPadding,
        { search: SavedSearch, source: AnimeCatalogueSource ->
            navigator.push(BrowseSourceScreen(source.id, Listing.Search(search.query, source.getFilterList())))
        },
        { source: AnimeCatalogueSource -> navigator.push(SourceFeedScreen(source.id)) },
        { item: FeedItemUI -> screenModel.setDialog(FeedScreenState.Dialog.FeedActions(item)) },
        { manga: Manga -> bulk.onClick(navigator, manga) },
        { manga: Manga -> bulk.onLongClick(manga, manga.favorite) },
        bulkState.selection.toPersistentList() as AbstractPersistentList<*>,
        screenModel::refresh,
        rememberGetMangaState(database),
        0,
    )()
    // Every dialog closes through the same setDialog(null).
    val dismiss = { screenModel.setDialog(null) }
    when (val dialog = state.dialog) {
        is FeedScreenState.Dialog.AddFeed -> {
            // Before a source is chosen, the picked option is a source, and picking it reopens the
            // dialog with that source's searches. Once a source is chosen, the option is a saved
            // search, or null for latest, and the entry is added.
            val onClickAdd = { option: Any? ->
                dialog.source?.let { screenModel.addFeed(it, option as SavedSearch?) } ?: screenModel.openAddDialog(option as AnimeCatalogueSource)
            }
            FeedScreenLambda10(dismiss, dialog.options, onClickAdd, 0, 0)()
        }
        is FeedScreenState.Dialog.FeedActions ->
            FeedActionsDialog(dialog.item.feed, dialog.item.title(), dismiss, { screenModel.deleteFeed(it); dismiss() }, Modifier, currentComposer, 0)
        // Sorting edits the feed directly: delete and move write to the database, and OK only
        // closes the dialog.
        FeedScreenState.Dialog.SortFeed -> AlertDialog(
            onDismissRequest = dismiss,
            title = { Text(stringResource(KMR.strings.action_sort_feed)) },
            text = { FeedScreenLambda10(state, screenModel::deleteFeed, screenModel::moveFeed, 0)() },
            confirmButton = { TextButton(onClick = dismiss) { Text(stringResource(MR.strings.action_ok)) } },
        )
        null -> {}
    }
    // The bulk dialogs are drawn after any feed dialog, so they appear over it.
    bulkState.dialog?.let { BulkFavoriteDialogs(this, bulk, it, currentComposer, 0) }
}

/** A source's own feed, reached from a latest entry of the Browse tab's feed. */
data class SourceFeedScreen(val sourceId: Long) : Screen {

    @Composable
    override fun Content() {
        val app = LocalContext.current.applicationContext as App
        val navigator = LocalNavigator.currentOrThrow
        // Not tagged, so each SourceFeedScreen gets its own models, separate from the Browse
        // feed's.
        val screenModel = rememberScreenModel { SourceFeedScreenModel(sourceId, app.sourceManager, app.database) }
        val bulk = rememberScreenModel { BulkFavoriteScreenModel(app.database) }
        val rows by screenModel.state.collectAsState()
        val bulkState by bulk.state.collectAsState()
        // The row whose actions dialog is open. It is held in composition only, not in a model.
        var actions by remember { mutableStateOf<SourceFeedUI?>(null) }
        val open = { listing: Listing -> navigator.push(BrowseSourceScreen(sourceId, listing)) }
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text(screenModel.source.name, maxLines = 1) },
                    navigationIcon = { UpButton(navigator::pop) },
                    actions = { if (bulkState.selectionMode) BulkFavoriteActions(bulk) },
                )
            },
        ) { contentPadding ->
            FeedScreenLambda2(
                rows.toImmutableList(),
                contentPadding,
                rememberGetMangaState(app.database),
                { open(Listing.Popular) },
                { open(Listing.Latest) },
                { search: SavedSearch -> open(screenModel.searchListing(search)) },
                { row: SourceFeedUI -> actions = row },
                { manga: Manga -> bulk.onClick(navigator, manga) },
                { manga: Manga -> bulk.onLongClick(manga, manga.favorite) },
                bulkState.selection.toPersistentList() as AbstractPersistentList<*>,
                0,
            )()
        }
        actions?.let { row ->
            val dismiss = { actions = null }
            // Relies on the row carrying a feed and a saved search, as rows built from feed
            // entries do; the !! throws otherwise.
            FeedActionsDialog(row.feed!!, row.savedSearch!!.name, dismiss, { screenModel.deleteFeed(it); dismiss() }, Modifier, currentComposer, 0)
        }
        bulkState.dialog?.let { BulkFavoriteDialogs(this, bulk, it, currentComposer, 0) }
    }
}
