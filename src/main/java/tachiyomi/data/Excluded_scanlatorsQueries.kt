package tachiyomi.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.driver.android.AndroidSqliteDriver

public class Excluded_scanlatorsQueries(
  driver: AndroidSqliteDriver,
) : TransacterImpl(driver) {
  // Query without a usable body: every operation throws.
  public inner class GetExcludedScanlatorsByAnimeIdQuery<out T : Any> protected constructor() :
    Query<T>({ throw NullPointerException() }) {
    override fun addListener(listener: Query.Listener) {
      throw NullPointerException()
    }

    override fun removeListener(listener: Query.Listener) {
      throw NullPointerException()
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      throw NullPointerException()
    }

    // Names the query by its .sq file and label; unlike the listener and execute members, this
    // never throws, so the query can still be logged.
    override fun toString(): String = "excluded_scanlators.sq:getExcludedScanlatorsByAnimeId"
  }
}
