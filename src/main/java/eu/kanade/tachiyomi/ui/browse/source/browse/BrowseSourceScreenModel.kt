/*
 * Loads a source's catalogue page by page on the IO dispatcher. Each page's anime pass through
 * networkToLocal inside one transaction, so the listed Manga carry database ids. A separate query
 * flow keeps the ids of this source's library anime. The private page counter and job track the
 * current listing, and restart resets both before the first page of a new listing loads.
 */
package eu.kanade.tachiyomi.ui.browse.source.browse

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import cafe.adriel.voyager.core.model.StateScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import eu.kanade.tachiyomi.animesource.AnimeCatalogueSource
import eu.kanade.tachiyomi.animesource.model.AnimeFilterList
import eu.kanade.tachiyomi.source.SourceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import tachiyomi.data.Database
import tachiyomi.data.manga.MangaMapper
import tachiyomi.data.manga.networkToLocal
import tachiyomi.domain.manga.model.Manga

/** What a source's catalogue lists. */
sealed interface Listing {
    data object Popular : Listing
    data object Latest : Listing
    /**
     * A search carries the filter list object as it was when the search started.
     */
    data class Search(val query: String, val filters: AnimeFilterList) : Listing
}

/** The page of anime the source lists for [listing]. */
suspend fun AnimeCatalogueSource.getPage(listing: Listing, page: Int) = when (listing) {
    // Pages are numbered from 1 as called here, because the first load asks for page + 1 with page
    // at 0.
    Listing.Popular -> getPopularAnime(page)
    Listing.Latest -> getLatestUpdates(page)
    is Listing.Search -> getSearchAnime(page, listing.query, listing.filters)
}

/**
 * A source's catalogue, page by page: each anime it lists is kept in the database, so that it has an id and shows
 * whether it is in the library.
 */
class BrowseSourceScreenModel(
    sourceId: Long,
    listing: Listing,
    sourceManager: SourceManager,
    private val database: Database,
) : StateScreenModel<BrowseSourceScreenModel.State>(State(listing)) {

    /**
     * A missing source, or one that is not an AnimeCatalogueSource, fails this cast and the model
     * cannot be built.
     */
    val source = sourceManager.get(sourceId) as AnimeCatalogueSource

    /**
     * This is the number of pages loaded for the current listing.
     */
    private var page = 0
    /**
     * This holds the running page load, if any.
     */
    private var job: Job? = null

    init {
        // The filters start as the source's default list.
        mutableState.update { it.copy(filters = source.getFilterList()) }
        screenModelScope.launch {
            // Favourite ids are refreshed on every change to this source's library rows in the
            // database.
            database.animesQueries.getFavoriteBySourceId(sourceId, MangaMapper::mapManga).asFlow().mapToList(Dispatchers.IO)
                .collectLatest { favorites -> mutableState.update { it.copy(favorites = favorites.map { it.id }.toSet()) } }
        }
        // The first page starts loading as soon as the model is built.
        loadNextPage()
    }

    fun loadNextPage() {
        // The listing is read before launching, so the load uses the listing current at the call.
        val listing = state.value.listing
        // At most one load runs at a time, and nothing loads after the last page or after an
        // error.
        if (job?.isActive == true || !state.value.hasNextPage) return
        job = screenModelScope.launch(Dispatchers.IO) {
            try {
                // The page counter moves only after a page succeeds. For example, with page at 0,
                // page 1 is fetched and then page becomes 1.
                val next = source.getPage(listing, page + 1)
                // All anime of a page are stored in one transaction before the state sees them.
                val animes = database.transactionWithResult { next.animes.map { database.networkToLocal(source.id, it) } }
                page++
                mutableState.update { it.copy(items = it.items + animes, hasNextPage = next.hasNextPage, error = null) }
            } catch (e: Exception) {
                // An error stops paging until a new search or close restarts the listing.
                mutableState.update { it.copy(hasNextPage = false, error = e) }
            }
        }
    }

    /** Lists the anime the source finds for [query] with the filters set; a null query goes back to popular. */
    fun search(query: String?) {
        // The filters are taken from state at the moment of the call.
        val filters = state.value.filters
        restart(if (query == null) Listing.Popular else Listing.Search(query, filters))
    }

    fun setFilters(filters: AnimeFilterList) = mutableState.update { it.copy(filters = filters) }

    fun resetFilters() = setFilters(source.getFilterList())

    fun setToolbarQuery(query: String?) = mutableState.update { it.copy(toolbarQuery = query) }

    fun showFilterDialog(show: Boolean) = mutableState.update { it.copy(filterDialog = show) }

    /**
     * The job is cancelled, the page is reset and the state is cleared before loadNextPage.
     * Clearing sets hasNextPage to true again, so its guard lets the new load through.
     */
    private fun restart(listing: Listing) {
        job?.cancel()
        page = 0
        mutableState.update { it.copy(listing = listing, items = emptyList(), hasNextPage = true, error = null) }
        loadNextPage()
    }

    data class State(
        val listing: Listing,
        val filters: AnimeFilterList = AnimeFilterList(),
        val items: List<Manga> = emptyList(),
        val favorites: Set<Long> = emptySet(),
        val hasNextPage: Boolean = true,
        val error: Throwable? = null,
        /** The search text being typed; null while the search field is closed. */
        val toolbarQuery: String? = null,
        val filterDialog: Boolean = false,
    )
}
