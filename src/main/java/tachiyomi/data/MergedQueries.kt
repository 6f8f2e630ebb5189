/*
 * Reads and writes rows of the merged table, each linking one anime into a merged entry. The two
 * selects hand each row to read, which passes the eleven columns in SELECT order to a caller's
 * MergedMapper. insert, updateSettings and deleteById run a statement on the driver and then
 * notify "merged". Any live query registered on that table, such as SelectByMergeIdQuery, then
 * runs again.
 */
package tachiyomi.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/** A merged row in its column order: _id, info_anime, get_episode_updates, episode_sort_mode, episode_priority,
 * download_episodes, merge_id, merge_url, anime_id, anime_url, anime_source. */
public typealias MergedMapper<T> = (Long, Boolean, Boolean, Long, Long, Boolean, Long, String, Long, String, Long) -> T

public class MergedQueries(
  driver: SqlDriver,
  public val animesAdapter: Animes.Adapter,
) : TransacterImpl(driver) {
  /**
   * There is no ORDER BY, so rows come in whatever order SQLite returns them.
   */
  public fun <T : Any> selectAll(mapper: MergedMapper<T>): Query<T> = Query(648258640, arrayOf("merged"), driver,
      "merged.sq", "selectAll", """
  |SELECT merged._id, merged.info_anime, merged.get_episode_updates, merged.episode_sort_mode, merged.episode_priority, merged.download_episodes, merged.merge_id, merged.merge_url, merged.anime_id, merged.anime_url, merged.anime_source
  |FROM merged
  """.trimMargin()) { cursor -> read(cursor, mapper) }

  /** The references of the merged entry [merge_id], one per anime merged into it. */
  public fun <T : Any> selectByMergeId(merge_id: Long, mapper: MergedMapper<T>): Query<T> =
      SelectByMergeIdQuery(merge_id) { cursor -> read(cursor, mapper) }

  /**
   * Column indexes 0 to 10 must follow both SELECT lists and MergedMapper's parameter order; each
   * !! throws NullPointerException if a column reads null.
   */
  private fun <T : Any> read(cursor: SqlCursor, mapper: MergedMapper<T>): T = mapper(
      cursor.getLong(0)!!,
      cursor.getBoolean(1)!!,
      cursor.getBoolean(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getBoolean(5)!!,
      cursor.getLong(6)!!,
      cursor.getString(7)!!,
      cursor.getLong(8)!!,
      cursor.getString(9)!!,
      cursor.getLong(10)!!,
  )

  /**
   * _id is not in the column list, so the new row's id is left to the database.
   */
  public fun insert(
    info_anime: Boolean,
    get_episode_updates: Boolean,
    episode_sort_mode: Long,
    episode_priority: Long,
    download_episodes: Boolean,
    merge_id: Long,
    merge_url: String,
    anime_id: Long,
    anime_url: String,
    anime_source: Long,
  ) {
    driver.execute(154112043, """
        |INSERT INTO merged(info_anime, get_episode_updates, episode_sort_mode, episode_priority, download_episodes, merge_id, merge_url, anime_id, anime_url, anime_source)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 10) {
          // Bind indexes 0 to 9 follow the ten placeholders of the VALUES list in order.
          bindBoolean(0, info_anime)
          bindBoolean(1, get_episode_updates)
          bindLong(2, episode_sort_mode)
          bindLong(3, episode_priority)
          bindBoolean(4, download_episodes)
          bindLong(5, merge_id)
          bindString(6, merge_url)
          bindLong(7, anime_id)
          bindString(8, anime_url)
          bindLong(9, anime_source)
        }
    // This uses the same identifier as the statement above and emits the table name that listeners
    // registered with.
    notifyQueries(154112043) { emit ->
      emit("merged")
    }
  }

  /** A null setting keeps the reference's current one. */
  public fun updateSettings(id: Long, get_episode_updates: Boolean?, download_episodes: Boolean?) {
    // coalesce keeps the stored value wherever a null is bound; updateSettings(7, null, true)
    // leaves row 7's get_episode_updates as it is and sets download_episodes to true.
    driver.execute(-1510870415, """
        |UPDATE merged
        |SET get_episode_updates = coalesce(?, get_episode_updates),
        |    download_episodes = coalesce(?, download_episodes)
        |WHERE _id = ?
        """.trimMargin(), 3) {
          bindBoolean(0, get_episode_updates)
          bindBoolean(1, download_episodes)
          bindLong(2, id)
        }
    notifyQueries(-1510870415) { emit ->
      emit("merged")
    }
  }

  public fun deleteById(id: Long) {
    // An id with no row deletes nothing, but listeners are still notified below.
    driver.execute(1183052706, """DELETE FROM merged WHERE _id = ?""", 1) {
      bindLong(0, id)
    }
    notifyQueries(1183052706) { emit ->
      emit("merged")
    }
  }

  /**
   * The query's one argument, merge_id, is bound at each execute, so running again after a
   * notification reads the current rows.
   */
  public inner class SelectByMergeIdQuery<out T : Any>(
    public val merge_id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers on "merged", the table that every write of this class emits.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("merged", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("merged", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-305861730, """
    |SELECT merged._id, merged.info_anime, merged.get_episode_updates, merged.episode_sort_mode, merged.episode_priority, merged.download_episodes, merged.merge_id, merged.merge_url, merged.anime_id, merged.anime_url, merged.anime_source
    |FROM merged
    |WHERE merge_id = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, merge_id)
    }

    override fun toString(): String = "merged.sq:selectByMergeId"
  }

  /**
   * There is no execute here; these declare only the merge_id they filter by.
   */
  public abstract inner class SelectMergedAnimesByIdQuery<out T : Any>(
    public val merge_id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper)

  public abstract inner class SelectMergedAnimesForDownloadingByIdQuery<out T : Any>(
    public val merge_id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper)
}
