/*
 * Reads saved searches: one by id, or all of a source ordered by name. Each query class registers
 * its listeners on the saved_search table and runs a SELECT of COLUMNS with one bound argument. It
 * then maps every row through the companion's savedSearch.
 */
package tachiyomi.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class Saved_searchQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * The mapper gets _id, source, name and query in the order of COLUMNS.
   */
  public fun <T : Any> selectById(id: Long, mapper: (
    _id: Long,
    source: Long,
    name: String,
    query: String,
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor -> savedSearch(cursor, mapper) }

  public fun <T : Any> selectBySource(sourceId: Long, mapper: (
    _id: Long,
    source: Long,
    name: String,
    query: String,
  ) -> T): Query<T> = SelectBySourceQuery(sourceId) { cursor -> savedSearch(cursor, mapper) }

  public inner class SelectByIdQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Any change notified for saved_search makes a live query run again.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("saved_search", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("saved_search", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(8_000_101, "SELECT $COLUMNS FROM saved_search WHERE _id = ?", mapper, 1) {
      AnimesQueriesQueryBinder(this@SelectByIdQuery, 27)(this)
    }

    override fun toString(): String = "saved_search.sq:selectById"
  }

  public inner class SelectBySourceQuery<out T : Any>(
    public val sourceId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("saved_search", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("saved_search", listener = listener)
    }

    /**
     * ORDER BY name sorts the source's searches by name, using SQLite's default comparison.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(8_000_102, "SELECT $COLUMNS FROM saved_search WHERE source = ? ORDER BY name", mapper, 1) {
      AnimesQueriesQueryBinder(this@SelectBySourceQuery, 28)(this)
    }

    override fun toString(): String = "saved_search.sq:selectBySource"
  }

  internal companion object {
    /**
     * The column order here sets the indexes savedSearch reads: _id 0, source 1, name 2, query 3.
     */
    const val COLUMNS = "saved_search._id, saved_search.source, saved_search.name, saved_search.query"

    /**
     * Each !! throws NullPointerException if a column is null.
     */
    fun <T : Any> savedSearch(cursor: SqlCursor, mapper: (Long, Long, String, String) -> T): T =
      mapper(cursor.getLong(0)!!, cursor.getLong(1)!!, cursor.getString(2)!!, cursor.getString(3)!!)
  }
}
