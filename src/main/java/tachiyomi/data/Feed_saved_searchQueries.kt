/*
 * Reads and orders the entries of the feed_saved_search table. Global entries form one shared
 * feed, and the other entries each belong to one source's feed. The reads share the COLUMNS list
 * and the feed reader in the companion, whose positions must match, and the source queries bind
 * sourceId through AnimesQueriesQueryBinder. Writes call notifyQueries on feed_saved_search, so
 * every query here, since each listens on that table, re-runs.
 */
package tachiyomi.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import tachiyomi.data.Saved_searchQueries.Companion.savedSearch

public class Feed_saved_searchQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /** The entries of the Browse tab's feed, in their order. */
  public fun <T : Any> selectAllGlobal(mapper: (
    _id: Long,
    source: Long,
    saved_search: Long?,
    global: Boolean,
    feed_order: Long,
  ) -> T): Query<T> = Query(8_000_111, arrayOf("feed_saved_search"), driver, "feed_saved_search.sq", "selectAllGlobal",
    "SELECT $COLUMNS FROM feed_saved_search WHERE global = 1 ORDER BY feed_order") { cursor -> feed(cursor, mapper) }

  /** The entries of a source's own feed, in their order. */
  public fun <T : Any> selectBySource(sourceId: Long, mapper: (
    _id: Long,
    source: Long,
    saved_search: Long?,
    global: Boolean,
    feed_order: Long,
  ) -> T): Query<T> = SelectBySourceQuery(sourceId) { cursor -> feed(cursor, mapper) }

  /** The saved searches in a source's own feed. */
  public fun <T : Any> selectSourceFeedSavedSearch(sourceId: Long, mapper: (
    _id: Long,
    source: Long,
    name: String,
    query: String,
  ) -> T): Query<T> = SelectSourceFeedSavedSearchQuery(sourceId) { cursor -> savedSearch(cursor, mapper) }

  /**
   * Counts every row of the source's own feed, whether or not its saved_search is set.
   */
  public fun countSourceFeedSavedSearch(sourceId: Long): Query<Long> =
    CountSourceFeedSavedSearchQuery(sourceId) { cursor -> cursor.getLong(0)!! }

  /** Adds an entry after the last one of its feed. */
  public fun insert(source: Long, saved_search: Long?, global: Boolean) {
    // feed_order becomes one above the highest in the same kind of feed, or 0 when that feed is
    // empty. global is bound twice, once as the value and once for the WHERE. For a source entry
    // the maximum spans every source's entries: with source A at 0 and 1 and source B at 0, a new
    // B entry gets 2.
    driver.execute(8_000_112, """
        |INSERT INTO feed_saved_search(source, saved_search, global, feed_order)
        |SELECT ?, ?, ?, coalesce(max(feed_order) + 1, 0) FROM feed_saved_search WHERE global = ?
        """.trimMargin(), 4) {
      bindLong(0, source)
      // saved_search may be null, in which case it binds SQL NULL.
      bindLong(1, saved_search)
      bindBoolean(2, global)
      bindBoolean(3, global)
    }
    notifyQueries(8_000_112) { emit -> emit("feed_saved_search") }
  }

  public fun deleteById(id: Long) {
    // Deleting leaves a gap in feed_order; reads still come out in order because they only sort by
    // it.
    driver.execute(8_000_113, "DELETE FROM feed_saved_search WHERE _id = ?", 1) { bindLong(0, id) }
    notifyQueries(8_000_113) { emit -> emit("feed_saved_search") }
  }

  public fun setFeedOrder(id: Long, feed_order: Long) {
    // Sets one entry's position and shifts no other entry.
    driver.execute(8_000_114, "UPDATE feed_saved_search SET feed_order = ? WHERE _id = ?", 2) {
      bindLong(0, feed_order)
      bindLong(1, id)
    }
    notifyQueries(8_000_114) { emit -> emit("feed_saved_search") }
  }

  public inner class CountSourceFeedSavedSearchQuery<out T : Any>(
    public val sourceId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("feed_saved_search", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("feed_saved_search", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(8_000_115,
      "SELECT count(*) FROM feed_saved_search WHERE global = 0 AND source = ?", mapper, 1) {
      // The single placeholder is bound by AnimesQueriesQueryBinder, which is given this query.
      AnimesQueriesQueryBinder(this@CountSourceFeedSavedSearchQuery, 18)(this)
    }

    override fun toString(): String = "feed_saved_search.sq:countSourceFeedSavedSearch"
  }

  public inner class SelectBySourceQuery<out T : Any>(
    public val sourceId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("feed_saved_search", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("feed_saved_search", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(8_000_116,
      "SELECT $COLUMNS FROM feed_saved_search WHERE global = 0 AND source = ? ORDER BY feed_order", mapper, 1) {
      // Binding is handed to AnimesQueriesQueryBinder as in the count query, with this query
      // object.
      AnimesQueriesQueryBinder(this@SelectBySourceQuery, 19)(this)
    }

    override fun toString(): String = "feed_saved_search.sq:selectBySource"
  }

  public inner class SelectSourceFeedSavedSearchQuery<out T : Any>(
    public val sourceId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on both tables because the join also reads saved_search rows.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("feed_saved_search", "saved_search", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("feed_saved_search", "saved_search", listener = listener)
    }

    /**
     * Uses the column list from Saved_searchQueries and its savedSearch reader, so the SELECT and
     * the reader stay paired.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(8_000_117, """
      |SELECT ${Saved_searchQueries.COLUMNS} FROM saved_search
      |JOIN feed_saved_search ON feed_saved_search.saved_search = saved_search._id
      |WHERE feed_saved_search.global = 0 AND feed_saved_search.source = ?
      """.trimMargin(), mapper, 1) {
      AnimesQueriesQueryBinder(this@SelectSourceFeedSavedSearchQuery, 20)(this)
    }

    override fun toString(): String = "feed_saved_search.sq:selectSourceFeedSavedSearch"
  }

  private companion object {
    /**
     * Each column is prefixed with its table name, and this order is the order that feed reads.
     */
    const val COLUMNS = "feed_saved_search._id, feed_saved_search.source, feed_saved_search.saved_search, " +
      "feed_saved_search.global, feed_saved_search.feed_order"

    /**
     * saved_search at position 2 is the only nullable column. The others are asserted non-null and
     * throw on NULL.
     */
    fun <T : Any> feed(cursor: SqlCursor, mapper: (Long, Long, Long?, Boolean, Long) -> T): T =
      mapper(cursor.getLong(0)!!, cursor.getLong(1)!!, cursor.getLong(2), cursor.getBoolean(3)!!, cursor.getLong(4)!!)
  }
}
