/*
 * Gives typed access to the sources table. findOne builds a query for one source by id, and upsert
 * writes a source and then signals the "sources" key, which re-runs any FindOneQuery listening on
 * it. SourcesQueriesAction binds the upsert's values.
 */
package tachiyomi.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import app.cash.sqldelight.driver.android.AndroidStatement

class SourcesQueries(
  driver: AndroidSqliteDriver,
) : TransacterImpl(driver) {
  /**
   * Indices 0, 1 and 2 follow the SELECT order _id, lang, name; a null column makes the !! throw
   * before the mapper runs.
   */
  public fun <T : Any> findOne(id: Long, mapper: (
    _id: Long,
    lang: String,
    name: String,
  ) -> T): Query<T> = FindOneQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!
    )
  }

  /**
   * Inserts the source, or takes the new name and lang when its id is stored already.
   */
  public fun upsert(id: Long?, name: String, lang: String) {
    // The count 6 must match the placeholders: three in VALUES, two in SET and one in WHERE.
    driver.execute(596628807, """
        |INSERT INTO sources(_id, name, lang)
        |VALUES (?, ?, ?)
        |ON CONFLICT(_id)
        |DO UPDATE SET name = ?, lang = ?
        |WHERE _id = ?
        """.trimMargin(), 6) { SourcesQueriesAction(id, name, lang)(this as AndroidStatement) }
    // Emitting "sources" wakes every listener that FindOneQuery registered under that key.
    notifyQueries(596628807) { emit ->
      emit("sources")
    }
  }

  public inner class FindOneQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listeners attach to the whole "sources" key, not to this id, so an upsert of any row
     * notifies them.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("sources", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("sources", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(2065338994, """
    |SELECT sources._id, sources.lang, sources.name
    |FROM sources
    |WHERE _id = ?
    """.trimMargin(), mapper, 1) {
      // The only placeholder, matching the parameter count of 1.
      bindLong(0, id)
    }

    override fun toString(): String = "sources.sq:findOne"
  }
}
