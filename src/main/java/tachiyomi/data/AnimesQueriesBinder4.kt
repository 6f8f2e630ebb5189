package tachiyomi.data

import app.cash.sqldelight.driver.android.AndroidStatement

import eu.kanade.tachiyomi.animesource.model.AnimeUpdateStrategy

/**
 * Binds 21 parameters, 0 to 20. Each index must match its placeholder position, so a column can
 * only be added or moved together with the SQL text.
 */
class AnimesQueriesBinder4(val value_mangaId: Long, val value_url: String?, val value_artist: String?, val value_author: String?, val value_description: String?, val value_genre: List<String>?, val value_title: String?, val value_status: Long, val value_thumbnailUrl: String?, val value_favorite: Boolean, val value_lastUpdate: Long?, val value_nextUpdate: Long?, val value_initialized: Boolean, val value_viewerFlags: Long, val value_chapterFlags: Long, val value_coverLastModified: Long, val value_dateAdded: Long, val `$queries`: AnimesQueries, val `$updateStrategy`: AnimeUpdateStrategy, val value_version: Long, val value_text: String?) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        val statement = p1 as AndroidStatement
        statement.bindLong(0, value_mangaId)
        statement.bindString(1, value_url)
        statement.bindString(2, value_artist)
        statement.bindString(3, value_author)
        statement.bindString(4, value_description)
        // A genre list is stored as one encoded string, and a null list binds NULL.
        statement.bindString(5, value_genre?.let { StringListColumnAdapter.encode(it) })
        statement.bindString(6, value_title)
        statement.bindLong(7, value_status)
        statement.bindString(8, value_thumbnailUrl)
        statement.bindBoolean(9, value_favorite)
        statement.bindLong(10, value_lastUpdate)
        statement.bindLong(11, value_nextUpdate)
        statement.bindBoolean(12, value_initialized)
        statement.bindLong(13, value_viewerFlags)
        statement.bindLong(14, value_chapterFlags)
        statement.bindLong(15, value_coverLastModified)
        statement.bindLong(16, value_dateAdded)
        // The strategy is stored as its encoded Long, not bound as an object.
        statement.bindLong(17, UpdateStrategyColumnAdapter.encode(`$updateStrategy`))
        // Index 18 is always bound to 0, since the constructor takes no value for it.
        statement.bindLong(18, 0L)
        statement.bindLong(19, value_version)
        statement.bindString(20, value_text)
    }
}
