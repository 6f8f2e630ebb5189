package eu.kanade.tachiyomi.animesource

import eu.kanade.tachiyomi.animesource.model.AnimeFilterList
import eu.kanade.tachiyomi.animesource.model.AnimesPage

/**
 * A source whose anime can be browsed page by page: popular, latest and searched with its filters.
 */
interface AnimeCatalogueSource : AnimeSource {

    /** Whether [getLatestUpdates] is supported. */
    val supportsLatest: Boolean

    suspend fun getPopularAnime(page: Int): AnimesPage

    suspend fun getLatestUpdates(page: Int): AnimesPage

    suspend fun getSearchAnime(page: Int, query: String, filters: AnimeFilterList): AnimesPage

    /** A new list of the source's filters, in their default state. */
    fun getFilterList(): AnimeFilterList
}
