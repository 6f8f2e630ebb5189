/*
 * Supplies the parameters of one anime statement as a callback. invoke receives the driver's
 * AndroidStatement and writes each constructor value to the slot at its position, with no
 * conversion step.
 */
package tachiyomi.data

import app.cash.sqldelight.driver.android.AndroidStatement

/**
 * Binds 23 parameters in column order, with id last at index 22. It is the only argument
 * that cannot be null, and null arguments bind NULL. Genre and update strategy come in already
 * encoded.
 */
class AnimesQueriesBinder6(val source: Long?, val url: String?, val artist: String?, val author: String?, val description: String?, val genre: String?, val title: String?, val status: Long?, val thumbnailUrl: String?, val favorite: Boolean?, val lastUpdate: Long?, val nextUpdate: Long?, val initialized: Boolean?, val viewerFlags: Long?, val chapterFlags: Long?, val coverLastModified: Long?, val dateAdded: Long?, val updateStrategy: Long?, val calculateInterval: Long?, val version: Long?, val extraNumber: Long?, val extraText: String?, val id: Long) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        // Anything other than an AndroidStatement throws here.
        val statement = p1 as AndroidStatement
        statement.bindLong(0, source)
        statement.bindString(1, url)
        statement.bindString(2, artist)
        statement.bindString(3, author)
        statement.bindString(4, description)
        // Genre is bound as the string it arrives as, with no list encoding here.
        statement.bindString(5, genre)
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
        // The update strategy is already a Long, so no adapter call is made.
        statement.bindLong(17, updateStrategy)
        statement.bindLong(18, calculateInterval)
        statement.bindLong(19, version)
        // extraNumber and extraText fill indexes 20 and 21, just before id.
        statement.bindLong(20, extraNumber)
        statement.bindString(21, extraText)
        // Because indexes follow constructor order, adding or moving a column means shifting every
        // later index to match.
        statement.bindLong(22, id)
    }
}
