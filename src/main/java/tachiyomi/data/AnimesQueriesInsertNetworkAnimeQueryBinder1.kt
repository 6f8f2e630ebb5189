/*
 * Binds an InsertNetworkAnimeQuery's values into one of two statements, picked by id. Both
 * branches read every value from insertAnime and encode genre and update strategy through the
 * column adapters, so the two statements store these values the same way. Index order in each
 * branch must match the placeholders of its statement.
 */
package tachiyomi.data

import app.cash.sqldelight.driver.android.AndroidStatement

/**
 * With id 0 this binds the 22 insert parameters. Any other id binds the 19 update parameters,
 * in which each changed value is paired with a flag.
 */
class AnimesQueriesInsertNetworkAnimeQueryBinder1 (val insertAnime: AnimesQueries.InsertNetworkAnimeQuery<*>, val queries: AnimesQueries, val id: Int) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        // Anything other than an AndroidStatement throws here.
        val statement = p1 as AndroidStatement
        when (id) {
            0 -> {
                statement.bindLong(0, insertAnime.source)
                statement.bindString(1, insertAnime.url)
                statement.bindString(2, insertAnime.artist)
                statement.bindString(3, insertAnime.author)
                statement.bindString(4, insertAnime.description)
                // A null genre list binds NULL. Otherwise StringListColumnAdapter encodes it into
                // one string.
                statement.bindString(5, insertAnime.genre?.let { StringListColumnAdapter.encode(it) })
                statement.bindString(6, insertAnime.title)
                statement.bindLong(7, insertAnime.status)
                statement.bindString(8, insertAnime.thumbnailUrl)
                statement.bindBoolean(9, insertAnime.favorite)
                statement.bindLong(10, insertAnime.lastUpdate)
                statement.bindLong(11, insertAnime.nextUpdate)
                statement.bindBoolean(12, insertAnime.initialized)
                statement.bindLong(13, insertAnime.viewerFlags)
                statement.bindLong(14, insertAnime.chapterFlags)
                statement.bindLong(15, insertAnime.coverLastModified)
                statement.bindLong(16, insertAnime.dateAdded)
                // The strategy is written as the Long returned by UpdateStrategyColumnAdapter.
                statement.bindLong(17, UpdateStrategyColumnAdapter.encode(insertAnime.updateStrategy))
                statement.bindLong(18, insertAnime.calculateInterval)
                statement.bindLong(19, insertAnime.version)
                // Source and url are bound a second time at indexes 20 and 21, so the statement
                // receives the same two values twice.
                statement.bindLong(20, insertAnime.source)
                statement.bindString(21, insertAnime.url)
            }
            else -> {
                // One updateDetails flag is read once and reused for six fields: author, artist,
                // description, genre, status and update strategy.
                val updateDetails = insertAnime.updateDetails
                // Title and cover each have their own flag. With updateTitle false and updateCover
                // true, the pairs are (false, title) and (true, thumbnailUrl).
                statement.bindBoolean(0, insertAnime.updateTitle)
                statement.bindString(1, insertAnime.title)
                statement.bindBoolean(2, insertAnime.updateCover)
                statement.bindString(3, insertAnime.thumbnailUrl)
                statement.bindBoolean(4, updateDetails)
                statement.bindString(5, insertAnime.author)
                statement.bindBoolean(6, updateDetails)
                statement.bindString(7, insertAnime.artist)
                statement.bindBoolean(8, updateDetails)
                statement.bindString(9, insertAnime.description)
                statement.bindBoolean(10, updateDetails)
                // A null genre list binds NULL here too.
                statement.bindString(11, insertAnime.genre?.let { StringListColumnAdapter.encode(it) })
                statement.bindBoolean(12, updateDetails)
                statement.bindLong(13, insertAnime.status)
                statement.bindBoolean(14, updateDetails)
                statement.bindLong(15, UpdateStrategyColumnAdapter.encode(insertAnime.updateStrategy))
                statement.bindBoolean(16, updateDetails)
                // Source and url close the list at indexes 17 and 18. They are the only values
                // without a flag.
                statement.bindLong(17, insertAnime.source)
                statement.bindString(18, insertAnime.url)
            }
        }
    }
}
