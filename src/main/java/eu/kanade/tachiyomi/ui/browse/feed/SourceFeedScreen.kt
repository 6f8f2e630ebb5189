package eu.kanade.tachiyomi.ui.browse.feed

import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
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
import cafe.adriel.voyager.core.model.StateScreenModel
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import eu.kanade.presentation.browse.FeedScreenKtLambda4
import eu.kanade.presentation.browse.SourceFeedList
import eu.kanade.presentation.browse.SourceFeedUI
import eu.kanade.presentation.browse.components.BulkFavoriteDialogs
import eu.kanade.presentation.browse.components.FeedActionsDialog
import eu.kanade.presentation.components.UpButton
import eu.kanade.tachiyomi.App
import eu.kanade.tachiyomi.animesource.AnimeCatalogueSource
import eu.kanade.tachiyomi.source.SourceManager
import eu.kanade.tachiyomi.ui.browse.BulkFavoriteScreenModel
import eu.kanade.tachiyomi.ui.browse.source.browse.BrowseSourceScreen
import eu.kanade.tachiyomi.ui.browse.source.browse.Listing
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import tachiyomi.data.Database
import tachiyomi.domain.source.model.FeedSavedSearch
import tachiyomi.domain.source.model.SavedSearch

/** A source's own feed: its popular and latest anime, then the saved searches in its feed, each with its anime. */
class SourceFeedScreenModel(sourceId: Long, sourceManager: SourceManager, private val database: Database) :
    StateScreenModel<List<SourceFeedUI>>(emptyList()) {

    val source = sourceManager.get(sourceId) as AnimeCatalogueSource

    init {
        val rows = listOfNotNull(SourceFeedUI.Browse(null), SourceFeedUI.Latest(null).takeIf { source.supportsLatest })
        screenModelScope.launch {
            combine(
                database.feed_saved_searchQueries.selectBySource(sourceId, ::FeedSavedSearch).asFlow().mapToList(Dispatchers.IO),
                database.feed_saved_searchQueries.selectSourceFeedSavedSearch(sourceId, ::SavedSearch).asFlow().mapToList(Dispatchers.IO),
            ) { feeds, searches ->
                rows + feeds.mapNotNull { feed ->
                    searches.find { it.id == feed.savedSearch }?.let { SourceFeedUI.SourceSavedSearch(feed, it, null) }
                }
            }.collectLatest { items ->
                val key = FeedScreenKtLambda4(2)
                mutableState.update { old -> items.map { item -> old.find { key(it) == key(item) } ?: item } }
                items.filter { item -> state.value.find { key(it) == key(item) }?.results == null }.forEach { load(it) }
            }
        }
    }

    private fun load(item: SourceFeedUI) = screenModelScope.launch(Dispatchers.IO) {
        val results = database.animeOf(source, listingOf(item))
        mutableState.update { items ->
            items.map {
                when {
                    it != item -> it
                    it is SourceFeedUI.Browse -> it.copy(results = results)
                    it is SourceFeedUI.Latest -> it.copy(results = results)
                    else -> (it as SourceFeedUI.SourceSavedSearch).copy(results = results)
                }
            }
        }
    }

    private fun listingOf(item: SourceFeedUI) = when (item) {
        is SourceFeedUI.Browse -> Listing.Popular
        is SourceFeedUI.Latest -> Listing.Latest
        is SourceFeedUI.SourceSavedSearch -> searchListing(item.savedSearch)
    }

    fun searchListing(search: SavedSearch) = Listing.Search(search.query, source.getFilterList())

    fun deleteFeed(feed: FeedSavedSearch) =
        screenModelScope.launch(Dispatchers.IO) { database.feed_saved_searchQueries.deleteById(feed.id) }
}

/** A source's own feed, reached from a latest entry of the Browse tab's feed; a row's header opens it in the catalogue. */
data class SourceFeedScreen(val sourceId: Long) : Screen {

    @Composable
    override fun Content() {
        val app = LocalContext.current.applicationContext as App
        val navigator = LocalNavigator.currentOrThrow
        val screenModel = rememberScreenModel { SourceFeedScreenModel(sourceId, app.sourceManager, app.database) }
        val bulk = rememberScreenModel { BulkFavoriteScreenModel(app.database) }
        val items by screenModel.state.collectAsState()
        val bulkState by bulk.state.collectAsState()
        var actions by remember { mutableStateOf<SourceFeedUI.SourceSavedSearch?>(null) }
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
            SourceFeedList(
                items.toImmutableList(),
                contentPadding,
                rememberGetMangaState(app.database),
                { open(Listing.Popular) },
                { open(Listing.Latest) },
                { search -> open(screenModel.searchListing(search)) },
                { actions = it },
                { manga -> bulk.onClick(navigator, manga) },
                { manga -> bulk.onLongClick(manga, manga.favorite) },
                bulkState.selection.toImmutableList(),
            )
        }
        actions?.let { item ->
            FeedActionsDialog(item.feed, item.savedSearch.name, { actions = null }, { screenModel.deleteFeed(it); actions = null }, Modifier, currentComposer, 0)
        }
        bulkState.dialog?.let { BulkFavoriteDialogs(this, bulk, it, currentComposer, 0) }
    }
}
