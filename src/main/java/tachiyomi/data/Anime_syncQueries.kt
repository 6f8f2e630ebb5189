/*
 * Reads and writes rows of the anime_sync table, each row being an anime's entry with a tracking
 * service. The two queries register listeners on anime_sync and read rows through TrackMapper.map,
 * which hands all fourteen columns to the caller's mapper. insert and update each run one
 * statement and then call notifyQueries so that listening queries re-run. The int passed to each
 * execute identifies its statement and must not be reused for different SQL.
 */
package tachiyomi.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class Anime_syncQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Returns all tracks of one anime, each row passed through the caller's mapper.
   */
  public fun <T : Any> getTracksByAnimeId(animeId: Long, mapper: TrackMapper<T>): Query<T> =
      GetTracksByAnimeIdQuery(animeId) { mapper.map(it) }

  /**
   * Returns the track rows whose _id is id; the Query re-runs when anime_sync is notified.
   */
  public fun <T : Any> getTrackById(id: Long, mapper: TrackMapper<T>): Query<T> = GetTrackByIdQuery(id) { mapper.map(it) }

  public fun insert(
    anime_id: Long,
    sync_id: Long,
    remote_id: Long,
    library_id: Long?,
    title: String,
    last_episode_seen: Double,
    total_episodes: Long,
    status: Long,
    score: Double,
    remote_url: String,
    start_date: Long,
    finish_date: Long,
    private: Boolean,
  ) {
    // The parameter count 13 must equal the number of placeholders. The binds below follow the
    // column list, from anime_id at index 0 to private at index 12; _id is not given.
    driver.execute(-1499591370, """
        |INSERT INTO anime_sync(anime_id, sync_id, remote_id, library_id, title, last_episode_seen, total_episodes,
        |    status, score, remote_url, start_date, finish_date, private)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 13) {
          bindLong(0, anime_id)
          bindLong(1, sync_id)
          bindLong(2, remote_id)
          // library_id is the only nullable value; a null binds SQL NULL.
          bindLong(3, library_id)
          bindString(4, title)
          bindDouble(5, last_episode_seen)
          bindLong(6, total_episodes)
          bindLong(7, status)
          bindDouble(8, score)
          bindString(9, remote_url)
          bindLong(10, start_date)
          bindLong(11, finish_date)
          bindBoolean(12, private)
        }
    // Runs after the write so that queries listening on the notified tables re-read them; the
    // table names come from EhQueriesLambda0(5).
    notifyQueries(-1499591370) { emit -> EhQueriesLambda0(5)(emit) }
  }

  /**
   * Overwrites every column of the track row whose _id is [id].
   */
  public fun update(
    anime_id: Long,
    sync_id: Long,
    remote_id: Long,
    library_id: Long?,
    title: String,
    last_episode_seen: Double,
    total_episodes: Long,
    status: Long,
    score: Double,
    remote_url: String,
    start_date: Long,
    finish_date: Long,
    private: Boolean,
    id: Long,
  ) {
    // There are fourteen placeholders: the thirteen columns in insert's order, then the row's _id
    // for the WHERE clause.
    driver.execute(-1499591369, """
        |UPDATE anime_sync
        |SET anime_id = ?, sync_id = ?, remote_id = ?, library_id = ?, title = ?, last_episode_seen = ?,
        |    total_episodes = ?, status = ?, score = ?, remote_url = ?, start_date = ?, finish_date = ?,
        |    private = ?
        |WHERE _id = ?
        """.trimMargin(), 14) {
          bindLong(0, anime_id)
          bindLong(1, sync_id)
          bindLong(2, remote_id)
          bindLong(3, library_id)
          bindString(4, title)
          bindDouble(5, last_episode_seen)
          bindLong(6, total_episodes)
          bindLong(7, status)
          bindDouble(8, score)
          bindString(9, remote_url)
          bindLong(10, start_date)
          bindLong(11, finish_date)
          bindBoolean(12, private)
          // id binds last because the WHERE placeholder comes after all the SET placeholders; no
          // row changes when id matches none.
          bindLong(13, id)
        }
    notifyQueries(-1499591369) { emit -> EhQueriesLambda0(5)(emit) }
  }

  public inner class GetTrackByIdQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Both queries listen on anime_sync alone, so any notification for that table makes them
     * re-run.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("anime_sync", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("anime_sync", listener = listener)
    }

    /**
     * Selects the same fourteen columns, in the same order, that TrackMapper.map reads.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_012_022, """
    |SELECT _id, anime_id, sync_id, remote_id, library_id, title, last_episode_seen, total_episodes, status, score,
    |    remote_url, start_date, finish_date, private
    |FROM anime_sync
    |WHERE _id = ?
    """.trimMargin(), mapper, 1) { bindLong(0, id) }

    override fun toString(): String = "anime_sync.sq:getTrackById"
  }

  public inner class GetTracksByAnimeIdQuery<out T : Any>(
    public val animeId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("anime_sync", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("anime_sync", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1499591371, """
    |SELECT anime_sync._id, anime_sync.anime_id, anime_sync.sync_id, anime_sync.remote_id, anime_sync.library_id,
    |    anime_sync.title, anime_sync.last_episode_seen, anime_sync.total_episodes, anime_sync.status, anime_sync.score,
    |    anime_sync.remote_url, anime_sync.start_date, anime_sync.finish_date, anime_sync.private
    |FROM anime_sync
    |WHERE anime_id = ?
    """.trimMargin(), mapper, 1) {
      // Filters on anime_id, so an anime with no tracks gives an empty result.
      bindLong(0, animeId)
    }

    override fun toString(): String = "anime_sync.sq:getTracksByAnimeId"
  }
}

/** A mapper over the anime_sync columns, in the order its queries select them. */
public typealias TrackMapper<T> = (
  _id: Long,
  anime_id: Long,
  sync_id: Long,
  remote_id: Long,
  library_id: Long?,
  title: String,
  last_episode_seen: Double,
  total_episodes: Long,
  status: Long,
  score: Double,
  remote_url: String,
  start_date: Long,
  finish_date: Long,
  private: Boolean,
) -> T

/**
 * Reads columns by position, 0 to 13. Every column except library_id is asserted non-null, so a
 * NULL in any other column throws NullPointerException when the row is mapped.
 */
private fun <T> TrackMapper<T>.map(cursor: SqlCursor): T = this(
  cursor.getLong(0)!!, cursor.getLong(1)!!, cursor.getLong(2)!!, cursor.getLong(3)!!, cursor.getLong(4), cursor.getString(5)!!,
  cursor.getDouble(6)!!, cursor.getLong(7)!!, cursor.getLong(8)!!, cursor.getDouble(9)!!, cursor.getString(10)!!,
  cursor.getLong(11)!!, cursor.getLong(12)!!, cursor.getBoolean(13)!!,
)
