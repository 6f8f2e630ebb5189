/*
 * Acts as a single callback that either fills a prepared statement's parameters or maps a cursor
 * row, with the case picked by the classId fixed at construction. Each branch casts value to one
 * query type, reads the fields that query needs and binds them by position starting at 0. The
 * object passed to invoke must match the branch: a SqlCursor for case 0 and an AndroidStatement
 * for every other case, or the cast throws ClassCastException.
 */
package tachiyomi.data

import app.cash.sqldelight.db.SqlCursor

/**
 * Binds the parameters of the query held in [value] to a statement, chosen by [classId].
 * Case 0 instead maps an (id, string) cursor row through the function held in [value].
 */
class AnimesQueriesQueryBinder(
    private val value: Any,
    private val classId: Int
) : (Any) -> Any {
    /**
     * Returns the mapper's result in case 0 and Unit in every other case. If value's type differs
     * from the one a branch casts to, ClassCastException is thrown before anything is bound.
     */
    override fun invoke(statement: Any): Any {
        return when (classId) {
            // Here the argument is a cursor row, not a statement, and a null in column 0 or 1
            // makes the !! throw NullPointerException.
            0 -> {
                val c = statement as SqlCursor
                // Only the Function2 interface is checked at runtime, because generic parameter
                // types are erased, so a function expecting other argument types fails only when
                // it is invoked.
                @Suppress("UNCHECKED_CAST")
                (value as (Long, String) -> Any).invoke(c.getLong(0)!!, c.getString(1)!!)
            }
            // Single-parameter branches like this one bind one field at position 0 and bind
            // nothing else.
            1 -> {
                val stmt = statement as app.cash.sqldelight.driver.android.AndroidStatement
                stmt.bindLong(0, (value as tachiyomi.data.Anime_syncQueries.GetTrackByIdQuery<*>).id)
                return Unit
            }
            2 -> {
                val stmt = statement as app.cash.sqldelight.driver.android.AndroidStatement
                stmt.bindLong(0, (value as tachiyomi.data.Anime_syncQueries.GetTracksByAnimeIdQuery<*>).animeId)
                return Unit
            }
            3 -> {
                val stmt = statement as app.cash.sqldelight.driver.android.AndroidStatement
                stmt.bindLong(0, (value as tachiyomi.data.AnimesQueries.GetAnimeByIdQuery<*>).id)
                return Unit
            }
            4 -> {
                val stmt = statement as app.cash.sqldelight.driver.android.AndroidStatement
                // Binding order follows the statement's placeholders, not the field order of the
                // query object: here url goes to 0 and source to 1, while case 8 binds source
                // first.
                val obj = value as tachiyomi.data.AnimesQueries.GetAnimeByUrlAndSourceQuery<*>
                stmt.bindString(0, obj.url)
                stmt.bindLong(1, obj.source)
                return Unit
            }
            5 -> {
                val stmt = statement as app.cash.sqldelight.driver.android.AndroidStatement
                val o = value as tachiyomi.data.AnimesQueries.GetDuplicateLibraryAnimeQuery<*>
                stmt.bindLong(0, o.id)
                stmt.bindString(1, o.title)
                return Unit
            }
            6 -> {
                val stmt = statement as app.cash.sqldelight.driver.android.AndroidStatement
                stmt.bindLong(0, (value as tachiyomi.data.AnimesQueries.GetFavoriteBySourceIdQuery<*>).sourceId)
                return Unit
            }
            7 -> {
                val stmt = statement as app.cash.sqldelight.driver.android.AndroidStatement
                val o = value as tachiyomi.data.AnimesQueries.GetUpcomingAnimeQuery<*>
                // startOfDay takes position 0 and each status follows from 1, so statuses [1, 2]
                // bind to positions 1 and 2, three parameters in all; an empty list binds only
                // startOfDay.
                stmt.bindLong(0, o.startOfDay)
                // Each status is cast to Number, so Int and Long entries both work, and any other
                // element type throws ClassCastException.
                o.statuses.forEachIndexed { index, arg ->
                    stmt.bindLong(index + 1, (arg as Number).toLong())
                }
                return Unit
            }
            8 -> {
                val stmt = statement as app.cash.sqldelight.driver.android.AndroidStatement
                // Binds the same two fields as case 4 but in the opposite order, with source at 0
                // and url at 1.
                val o = value as tachiyomi.data.AnimesQueries.InsertNetworkAnimeQuery<*>
                stmt.bindLong(0, o.source)
                stmt.bindString(1, o.url)
                return Unit
            }
            9 -> {
                val stmt = statement as app.cash.sqldelight.driver.android.AndroidStatement
                stmt.bindLong(0, (value as tachiyomi.data.CategoriesQueries.GetCategoriesByAnimeIdQuery<*>).animeId)
                return Unit
            }
            10 -> {
                val stmt = statement as app.cash.sqldelight.driver.android.AndroidStatement
                stmt.bindLong(0, (value as tachiyomi.data.CategoriesQueries.GetCategoryQuery<*>).id)
                return Unit
            }
            11 -> {
                val stmt = statement as app.cash.sqldelight.driver.android.AndroidStatement
                stmt.bindLong(0, (value as tachiyomi.data.EpisodesQueries.GetEpisodeByIdQuery<*>).id)
                return Unit
            }
            12 -> {
                val stmt = statement as app.cash.sqldelight.driver.android.AndroidStatement
                val o = value as tachiyomi.data.EpisodesQueries.GetEpisodeByUrlAndAnimeIdQuery<*>
                stmt.bindString(0, o.episodeUrl)
                stmt.bindLong(1, o.animeId)
                return Unit
            }
            13 -> {
                val stmt = statement as app.cash.sqldelight.driver.android.AndroidStatement
                stmt.bindString(0, (value as tachiyomi.data.EpisodesQueries.GetEpisodeByUrlQuery<*>).url)
                return Unit
            }
            14 -> {
                val stmt = statement as app.cash.sqldelight.driver.android.AndroidStatement
                stmt.bindLong(0, (value as tachiyomi.data.EpisodesQueries.GetEpisodesByAnimeIdQuery<*>).animeId)
                return Unit
            }
            15 -> {
                val stmt = statement as app.cash.sqldelight.driver.android.AndroidStatement
                val o = value as tachiyomi.data.EpisodesQueries.GetMergedEpisodesByAnimeIdQuery<*>
                // The one animeId fills both positions 0 and 1, so the statement receives the same
                // id twice.
                stmt.bindLong(0, o.animeId)
                stmt.bindLong(1, o.animeId)
                return Unit
            }
            16 -> {
                val stmt = statement as app.cash.sqldelight.driver.android.AndroidStatement
                stmt.bindString(0, (value as tachiyomi.data.Extension_reposQueries.FindOneBySigningKeyFingerprintQuery<*>).fingerprint)
                return Unit
            }
            17 -> {
                val stmt = statement as app.cash.sqldelight.driver.android.AndroidStatement
                stmt.bindString(0, (value as tachiyomi.data.Extension_reposQueries.FindOneQuery<*>).base_url)
                return Unit
            }
            18 -> {
                val stmt = statement as app.cash.sqldelight.driver.android.AndroidStatement
                stmt.bindLong(0, (value as tachiyomi.data.Feed_saved_searchQueries.CountSourceFeedSavedSearchQuery<*>).sourceId)
                return Unit
            }
            19 -> {
                val stmt = statement as app.cash.sqldelight.driver.android.AndroidStatement
                // Feed_saved_searchQueries and Saved_searchQueries each declare a
                // SelectBySourceQuery, and this branch accepts only the Feed_saved_search one;
                // case 28 takes the other.
                stmt.bindLong(0, (value as tachiyomi.data.Feed_saved_searchQueries.SelectBySourceQuery<*>).sourceId)
                return Unit
            }
            20 -> {
                val stmt = statement as app.cash.sqldelight.driver.android.AndroidStatement
                stmt.bindLong(0, (value as tachiyomi.data.Feed_saved_searchQueries.SelectSourceFeedSavedSearchQuery<*>).sourceId)
                return Unit
            }
            21 -> {
                val stmt = statement as app.cash.sqldelight.driver.android.AndroidStatement
                stmt.bindLong(0, (value as tachiyomi.data.HistoryQueries.GetHistoryByAnimeIdQuery<*>).animeId)
                return Unit
            }
            22 -> {
                val stmt = statement as app.cash.sqldelight.driver.android.AndroidStatement
                // animeId goes to 0 and episodeUrl to 1, the reverse of case 12, which binds the
                // episode URL first.
                val o = value as tachiyomi.data.HistoryQueries.GetHistoryByEpisodeUrlQuery<*>
                stmt.bindLong(0, o.animeId)
                stmt.bindString(1, o.episodeUrl)
                return Unit
            }
            23 -> {
                val stmt = statement as app.cash.sqldelight.driver.android.AndroidStatement
                stmt.bindString(0, (value as tachiyomi.data.LibraryUpdateErrorMessageQueries.GetErrorMessagesQuery<*>).message)
                return Unit
            }
            24 -> {
                val stmt = statement as app.cash.sqldelight.driver.android.AndroidStatement
                // Cases 24 to 26 all bind merge_id at 0, but each casts to its own query class, so
                // the classId must match the exact query type.
                stmt.bindLong(0, (value as tachiyomi.data.MergedQueries.SelectByMergeIdQuery<*>).merge_id)
                return Unit
            }
            25 -> {
                val stmt = statement as app.cash.sqldelight.driver.android.AndroidStatement
                stmt.bindLong(0, (value as tachiyomi.data.MergedQueries.SelectMergedAnimesByIdQuery<*>).merge_id)
                return Unit
            }
            26 -> {
                val stmt = statement as app.cash.sqldelight.driver.android.AndroidStatement
                stmt.bindLong(0, (value as tachiyomi.data.MergedQueries.SelectMergedAnimesForDownloadingByIdQuery<*>).merge_id)
                return Unit
            }
            27 -> {
                val stmt = statement as app.cash.sqldelight.driver.android.AndroidStatement
                stmt.bindLong(0, (value as tachiyomi.data.Saved_searchQueries.SelectByIdQuery<*>).id)
                return Unit
            }
            28 -> {
                val stmt = statement as app.cash.sqldelight.driver.android.AndroidStatement
                stmt.bindLong(0, (value as tachiyomi.data.Saved_searchQueries.SelectBySourceQuery<*>).sourceId)
                return Unit
            }
            else -> {
                // Any classId outside 0 to 28, negative ones included, ends up here and must come
                // with a SourcesQueries.FindOneQuery.
                val stmt = statement as app.cash.sqldelight.driver.android.AndroidStatement
                stmt.bindLong(0, (value as tachiyomi.data.SourcesQueries.FindOneQuery<*>).id)
                return Unit
            }
        }
    }
}
