/*
 * Runs the history table's SQL through a SqlDriver. The two reads join history to episodes and
 * pass each cursor row to a caller mapper, decoding last_seen with the History.Adapter. upsert and
 * the deletes write, then call notifyQueries with "history". Because the reads listen on both
 * history and episodes, each write here makes live reads re-run.
 */
package tachiyomi.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import java.util.Date

class HistoryQueries(driver: SqlDriver, private val historyAdapter: History.Adapter) :
    TransacterImpl(driver) {

    /**
     * Cursor indexes 0 to 3 follow the SELECT order. _id, episode_id and time_watch are asserted
     * non-null, and a null last_seen skips the adapter and stays null.
     */
    fun <T : Any> getHistoryByAnimeId(animeId: Long, mapper: (
        _id: Long,
        episode_id: Long,
        last_seen: Date?,
        time_watch: Long,
    ) -> T): Query<T> = GetHistoryByAnimeIdQuery(animeId) { cursor ->
        mapper(
            cursor.getLong(0)!!,
            cursor.getLong(1)!!,
            cursor.getLong(2)?.let { historyAdapter.last_seenAdapter.decode(it) },
            cursor.getLong(3)!!
        )
    }

    /**
     * Uses the same mapping as getHistoryByAnimeId, but only for episodes of animeId whose url
     * equals episodeUrl. The result is empty when no such episode has history.
     */
    fun <T : Any> getHistoryByEpisodeUrl(animeId: Long, episodeUrl: String, mapper: (
        _id: Long,
        episode_id: Long,
        last_seen: Date?,
        time_watch: Long,
    ) -> T): Query<T> = GetHistoryByEpisodeUrlQuery(animeId, episodeUrl) { cursor ->
        mapper(
            cursor.getLong(0)!!,
            cursor.getLong(1)!!,
            cursor.getLong(2)?.let { historyAdapter.last_seenAdapter.decode(it) },
            cursor.getLong(3)!!
        )
    }

    /**
     * Overload that builds History from _id, episode_id, last_seen and time_watch, in that order.
     */
    fun getHistoryByEpisodeUrl(animeId: Long, episodeUrl: String): Query<History> = getHistoryByEpisodeUrl(animeId, episodeUrl) { _id, episode_id, last_seen, time_watch ->
        History(
            _id,
            episode_id,
            last_seen,
            time_watch
        )
    }

    /**
     * Inserts a row, or, if a row for episode_id already exists, sets its last_seen and adds
     * time_seen_add to time_watch. For example, a stored 120 plus 30 gives 150, while a new row
     * starts at 30. A null last_seen writes NULL in both cases.
     */
    fun upsert(
        episode_id: Long,
        last_seen: Date?,
        time_seen_add: Long,
    ) {
        driver.execute(
            identifier = 1816461798,
            sql =
                """
            |INSERT INTO history(episode_id, last_seen, time_watch)
            |VALUES (?, ?, ?)
            |ON CONFLICT(episode_id)
            |DO UPDATE
            |SET
            |    last_seen = ?,
            |    time_watch = time_watch + ?
            |WHERE episode_id = ?
            """.trimMargin(),
            parameters = 6
        ) {
            // Encoded once and bound twice: once for VALUES and once for SET.
            val last_seen_encoded: Long? = last_seen?.let { historyAdapter.last_seenAdapter.encode(it) }
            // There are six slots: 0 to 2 fill VALUES, 3 and 4 fill the SET, and 5 fills the
            // WHERE.
            bindLong(0, episode_id)
            bindLong(1, last_seen_encoded)
            bindLong(2, time_seen_add)
            bindLong(3, last_seen_encoded)
            bindLong(4, time_seen_add)
            bindLong(5, episode_id)
        }
        notifyQueries(1816461798) { emit ->
            emit("history")
        }
    }

    /** Removes the history entry [id]. */
    fun removeById(id: Long) = remove(-1_730_215_002, "DELETE FROM history WHERE _id = ?", id)

    /** Removes every history entry of the anime [animeId]. */
    fun removeByAnimeId(animeId: Long) = remove(
        -1_730_215_003,
        "DELETE FROM history WHERE episode_id IN (SELECT _id FROM episodes WHERE anime_id = ?)",
        animeId,
    )

    /** Removes all history. */
    fun removeAll() = remove(-1_730_215_004, "DELETE FROM history", null)

    /**
     * A null id means the SQL has no placeholder, so there are zero parameters and nothing is
     * bound; otherwise id fills the single ?. Each delete notifies "history".
     */
    private fun remove(identifier: Int, sql: String, id: Long?) {
        driver.execute(identifier, sql, if (id == null) 0 else 1) {
            if (id != null) bindLong(0, id)
        }
        notifyQueries(identifier) { emit ->
            emit("history")
        }
    }

    /**
     * Also listens on episodes, since the rows depend on which episodes belong to animeId.
     */
    inner class GetHistoryByAnimeIdQuery<out T : Any>(
        val animeId: Long,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun addListener(listener: Query.Listener) {
            driver.addListener(("history"), ("episodes"), listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener(("history"), ("episodes"), listener = listener)
        }

        /**
         * The column order here must match the indexes read in getHistoryByAnimeId.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
            driver.executeQuery(
                identifier = -284407229,
                sql =
                    """
                    |SELECT
                    |H._id,
                    |H.episode_id,
                    |H.last_seen,
                    |H.time_watch
                    |FROM history H
                    |JOIN episodes EP
                    |ON H.episode_id = EP._id
                    |WHERE EP.anime_id = ? AND EP._id = H.episode_id
                    """.trimMargin(),
                mapper = mapper,
                parameters = 1
            ) {
                bindLong(0, animeId)
            }

        override fun toString(): String = "history.sq:getHistoryByAnimeId"
    }

    /**
     * Adds the url filter, so it binds two values and watches the same two tables.
     */
    inner class GetHistoryByEpisodeUrlQuery<out T : Any>(
        val animeId: Long,
        val episodeUrl: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun addListener(listener: Query.Listener) {
            driver.addListener(("history"), ("episodes"), listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener(("history"), ("episodes"), listener = listener)
        }

        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
            driver.executeQuery(
                identifier = -1864850592,
                sql =
                    """
                    |SELECT
                    |H._id,
                    |H.episode_id,
                    |H.last_seen,
                    |H.time_watch
                    |FROM history H
                    |JOIN episodes EP
                    |ON H.episode_id = EP._id
                    |WHERE EP.anime_id = ? AND EP.url = ? AND EP._id = H.episode_id
                    """.trimMargin(),
                mapper = mapper,
                parameters = 2
            ) {
                // Bind order follows the ? marks: anime id first, then url.
                bindLong(0, animeId)
                bindString(1, episodeUrl)
            }

        override fun toString(): String = "history.sq:getHistoryByEpisodeUrl"
    }
}
