package tachiyomi.data

import app.cash.sqldelight.driver.android.AndroidStatement

/**
 * With `$id` 0 this binds the 22 insert parameters. Any other id binds the 19 update parameters,
 * in which each changed value is paired with a flag.
 */
class AnimesQueriesInsertNetworkAnimeQueryBinder1 (val `$insert_anime`: AnimesQueries.InsertNetworkAnimeQuery<*>, val `$queries`: AnimesQueries, val `$id`: Int) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        val statement = p1 as AndroidStatement
        when (`$id`) {
            0 -> {
                statement.bindLong(0, `$insert_anime`.source)
                statement.bindString(1, `$insert_anime`.url)
                statement.bindString(2, `$insert_anime`.artist)
                statement.bindString(3, `$insert_anime`.author)
                statement.bindString(4, `$insert_anime`.description)
                statement.bindString(5, `$insert_anime`.genre?.let { StringListColumnAdapter.encode(it) })
                statement.bindString(6, `$insert_anime`.title)
                statement.bindLong(7, `$insert_anime`.status)
                statement.bindString(8, `$insert_anime`.thumbnailUrl)
                statement.bindBoolean(9, `$insert_anime`.favorite)
                statement.bindLong(10, `$insert_anime`.lastUpdate)
                statement.bindLong(11, `$insert_anime`.nextUpdate)
                statement.bindBoolean(12, `$insert_anime`.initialized)
                statement.bindLong(13, `$insert_anime`.viewerFlags)
                statement.bindLong(14, `$insert_anime`.chapterFlags)
                statement.bindLong(15, `$insert_anime`.coverLastModified)
                statement.bindLong(16, `$insert_anime`.dateAdded)
                statement.bindLong(17, UpdateStrategyColumnAdapter.encode(`$insert_anime`.updateStrategy))
                statement.bindLong(18, `$insert_anime`.calculateInterval)
                statement.bindLong(19, `$insert_anime`.version)
                // Source and url are bound a second time after version, so the statement expects
                // them again at 20 and 21.
                statement.bindLong(20, `$insert_anime`.source)
                statement.bindString(21, `$insert_anime`.url)
            }
            else -> {
                // One updateDetails value is bound as the flag for all six detail fields, so they
                // change together or not at all.
                val updateDetails = `$insert_anime`.updateDetails
                // Each value is bound right after its own flag. Title and cover each have their
                // own flag.
                statement.bindBoolean(0, `$insert_anime`.updateTitle)
                statement.bindString(1, `$insert_anime`.title)
                statement.bindBoolean(2, `$insert_anime`.updateCover)
                statement.bindString(3, `$insert_anime`.thumbnailUrl)
                statement.bindBoolean(4, updateDetails)
                statement.bindString(5, `$insert_anime`.author)
                statement.bindBoolean(6, updateDetails)
                statement.bindString(7, `$insert_anime`.artist)
                statement.bindBoolean(8, updateDetails)
                statement.bindString(9, `$insert_anime`.description)
                statement.bindBoolean(10, updateDetails)
                statement.bindString(11, `$insert_anime`.genre?.let { StringListColumnAdapter.encode(it) })
                statement.bindBoolean(12, updateDetails)
                statement.bindLong(13, `$insert_anime`.status)
                statement.bindBoolean(14, updateDetails)
                statement.bindLong(15, UpdateStrategyColumnAdapter.encode(`$insert_anime`.updateStrategy))
                statement.bindBoolean(16, updateDetails)
                // Source and url come last, at 17 and 18, after every flag and value pair.
                statement.bindLong(17, `$insert_anime`.source)
                statement.bindString(18, `$insert_anime`.url)
            }
        }
    }
}
