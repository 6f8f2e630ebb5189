package tachiyomi.data

import app.cash.sqldelight.driver.android.AndroidStatement

/**
 * Binds 23 parameters in column order, with value_id last at index 22. It is the only argument
 * that cannot be null, and null arguments bind NULL. Genre and update strategy come in already
 * encoded.
 */
class AnimesQueriesBinder6(val value_source: Long?, val value_url: String?, val value_artist: String?, val value_author: String?, val value_description: String?, val value_genre: String?, val value_title: String?, val value_status: Long?, val value_thumbnailUrl: String?, val value_favorite: Boolean?, val value_lastUpdate: Long?, val value_nextUpdate: Long?, val value_initialized: Boolean?, val value_viewerFlags: Long?, val value_chapterFlags: Long?, val value_coverLastModified: Long?, val value_dateAdded: Long?, val value_updateStrategy: Long?, val value_calculateInterval: Long?, val value_version: Long?, val value_extraNumber: Long?, val value_extraText: String?, val value_id: Long) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        val statement = p1 as AndroidStatement
        statement.bindLong(0, value_source)
        statement.bindString(1, value_url)
        statement.bindString(2, value_artist)
        statement.bindString(3, value_author)
        statement.bindString(4, value_description)
        statement.bindString(5, value_genre)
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
        statement.bindLong(17, value_updateStrategy)
        statement.bindLong(18, value_calculateInterval)
        statement.bindLong(19, value_version)
        statement.bindLong(20, value_extraNumber)
        statement.bindString(21, value_extraText)
        statement.bindLong(22, value_id)
    }
}
