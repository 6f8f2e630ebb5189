/*
 * Query tests get a fresh database with the column adapters that Database needs, plus helpers
 * around it. anime() and episode() insert rows with fixed defaults (source 1, genres Action and
 * Drama) and return what was stored. exec() and rows() run raw SQL on the same driver, for columns
 * no query sets or reads.
 */
package tachiyomi.data

import androidx.test.core.app.ApplicationProvider
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlPreparedStatement
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import eu.kanade.tachiyomi.animesource.model.AnimeUpdateStrategy
import tachiyomi.data.manga.MangaMapper
import tachiyomi.domain.manga.model.Manga

/** A database made by Database.Schema in memory, with its driver for plain SQL. */
class TestDatabase {
    /**
     * A null name makes AndroidSqliteDriver open an in-memory database built from Schema, so each
     * instance starts empty.
     */
    val driver = AndroidSqliteDriver(Database.Schema, ApplicationProvider.getApplicationContext(), null)
    val db = Database(
        driver,
        Animes.Adapter(StringListColumnAdapter, UpdateStrategyColumnAdapter),
        History.Adapter(DateColumnAdapter),
    )

    /**
     * The letters t, c and d in flags become the three booleans that decide whether an existing
     * row's title, cover and description are replaced. The stored row is returned as mapped by
     * MangaMapper.
     */
    fun anime(
        url: String,
        title: String = url,
        favorite: Boolean = true,
        status: Long = 1,
        nextUpdate: Long? = null,
        cover: String? = null,
        description: String? = null,
        flags: String = "",
    ): Manga = db.animesQueries.insertNetworkAnime(
        1, url, null, null, description, listOf("Action", "Drama"), title, status, cover, favorite, null, nextUpdate,
        true, 0, 0, 0, 0, AnimeUpdateStrategy.ALWAYS_UPDATE, 0, 1,
        't' in flags, 'c' in flags, 'd' in flags, MangaMapper::mapManga,
    ).executeAsOne()

    fun episode(animeId: Long, url: String, scanlator: String? = null, bookmark: Boolean = false, fillermark: Boolean = false): Long {
        db.episodesQueries.insert(animeId, url, "Episode $url", scanlator, false, bookmark, fillermark, 0, 0, 1.0, 0, 0, 0, 1)
        // The insert returns nothing, so the id is read back by url and anime id; a repeated url
        // for one anime would make executeAsOne fail.
        return db.episodesQueries.getEpisodeByUrlAndAnimeId(url, animeId, episodesMapper).executeAsOne()._id
    }

    fun exec(sql: String, vararg args: Any?) {
        driver.execute(null, sql, args.size) { bind(args) }
    }

    /** Every row of [sql], its first [columns] columns read as text. */
    fun rows(sql: String, columns: Int, vararg args: Any?): List<List<String?>> = driver.executeQuery(
        null,
        sql,
        { cursor -> QueryResult.Value(buildList { while (cursor.next().value) add(List(columns) { cursor.getString(it) }) }) },
        args.size,
    ) { bind(args) }.value

    /**
     * Arguments bind by position: Strings as text, Doubles as reals, and anything else as a Number
     * turned into a Long, with null binding as NULL. Any other type, such as a Boolean, throws on
     * the cast.
     */
    private fun SqlPreparedStatement.bind(args: Array<out Any?>) = args.forEachIndexed { i, arg ->
        when (arg) {
            is String -> bindString(i, arg)
            is Double -> bindDouble(i, arg)
            else -> bindLong(i, (arg as Number?)?.toLong())
        }
    }
}
