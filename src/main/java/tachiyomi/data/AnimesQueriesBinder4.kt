/*
 * Fills the 21 parameters of one anime write statement from constructor values when the driver
 * passes in its AndroidStatement. The genre list and the update strategy go through their column
 * adapters first. Index 18 gets a constant instead of a constructor value.
 */
package tachiyomi.data

import app.cash.sqldelight.driver.android.AndroidStatement

import eu.kanade.tachiyomi.animesource.model.AnimeUpdateStrategy

class AnimesQueriesBinder4(val mangaId: Long, val url: String?, val artist: String?, val author: String?, val description: String?, val genre: List<String>?, val title: String?, val status: Long, val thumbnailUrl: String?, val favorite: Boolean, val lastUpdate: Long?, val nextUpdate: Long?, val initialized: Boolean, val viewerFlags: Long, val chapterFlags: Long, val coverLastModified: Long, val dateAdded: Long, val queries: AnimesQueries, val updateStrategy: AnimeUpdateStrategy, val version: Long, val text: String?) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        // Anything other than an AndroidStatement throws here.
        val statement = p1 as AndroidStatement
        statement.bindLong(0, mangaId)
        statement.bindString(1, url)
        statement.bindString(2, artist)
        statement.bindString(3, author)
        statement.bindString(4, description)
        // A null genre list binds NULL. Otherwise StringListColumnAdapter joins the list into one
        // string.
        statement.bindString(5, genre?.let { StringListColumnAdapter.encode(it) })
        statement.bindString(6, title)
        statement.bindLong(7, status)
        statement.bindString(8, thumbnailUrl)
        statement.bindBoolean(9, favorite)
        statement.bindLong(10, lastUpdate)
        statement.bindLong(11, nextUpdate)
        statement.bindBoolean(12, initialized)
        statement.bindLong(13, viewerFlags)
        statement.bindLong(14, chapterFlags)
        statement.bindLong(15, coverLastModified)
        statement.bindLong(16, dateAdded)
        // The strategy enum is stored as the Long that UpdateStrategyColumnAdapter produces.
        statement.bindLong(17, UpdateStrategyColumnAdapter.encode(updateStrategy))
        // Index 18 is always 0, whatever the inputs.
        statement.bindLong(18, 0L)
        statement.bindLong(19, version)
        // The text value fills the last slot, index 20.
        statement.bindString(20, text)
    }
}
