/*
 * Searches the historyView view by anime title. history builds a HistoryQuery whose rows become
 * HistoryView values, with seenAt decoded to a Date through the history table's last_seen adapter.
 * The query listens to the history, episodes and animes tables, so a live query runs again when
 * any of them changes.
 */
package tachiyomi.view

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import tachiyomi.data.History

public class HistoryViewQueries(
  driver: SqlDriver,
  private val historyAdapter: History.Adapter,
) : TransacterImpl(driver) {

  /**
   * The history entries whose anime's title holds [query] (any case), newest first.
   */
  public fun history(query: String): Query<HistoryView> = HistoryQuery(query) { cursor ->
    HistoryView(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3)!!,
      cursor.getBoolean(4)!!,
      cursor.getString(5)!!,
      cursor.getLong(6)?.let { historyAdapter.last_seenAdapter.decode(it) },
    )
  }

  private inner class HistoryQuery<out T : Any>(
    val query: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("history", "episodes", "animes", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("history", "episodes", "animes", listener = listener)
    }

    /**
     * SQLite sorts nulls lowest, so entries with no seenAt come last under DESC.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_730_215_001, """
        |SELECT id, animeId, episodeId, title, favorite, episodeName, seenAt
        |FROM historyView
        |WHERE title LIKE '%' || ? || '%'
        |ORDER BY seenAt DESC
        """.trimMargin(), mapper, 1) {
      // The query fills the one placeholder between the two '%'. An empty query makes '%%', which
      // matches every title, and a % or _ in the query acts as a wildcard.
      bindString(0, query)
    }

    override fun toString(): String = "historyView.sq:history"
  }
}
