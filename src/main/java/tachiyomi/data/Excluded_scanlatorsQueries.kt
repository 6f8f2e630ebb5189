/*
 * Gives a live query for the scanlator names stored against one anime id, which runs again
 * whenever the excluded_scanlators table is notified.
 */
package tachiyomi.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.driver.android.AndroidSqliteDriver

public class Excluded_scanlatorsQueries(
  driver: AndroidSqliteDriver,
) : TransacterImpl(driver) {
  /**
   * Each row yields its single column as a String, and the !! throws if a stored scanlator is
   * NULL.
   */
  public fun getExcludedScanlatorsByAnimeId(animeId: Long): Query<String> =
    GetExcludedScanlatorsByAnimeIdQuery(animeId) { cursor -> cursor.getString(0)!! }

  public inner class GetExcludedScanlatorsByAnimeIdQuery<out T : Any>(
    public val animeId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("excluded_scanlators", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("excluded_scanlators", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // The fixed identifier lets the driver reuse a cached statement, and the one parameter,
      // anime_id, is bound by AnimesQueriesAction29 with animeId and selector 2.
      return driver.executeQuery(-1371269749, """
      |SELECT excluded_scanlators.scanlator
      |FROM excluded_scanlators
      |WHERE anime_id = ?
      """.trimMargin(), mapper, 1) { AnimesQueriesAction29(animeId, 2)(this) }
    }

    override fun toString(): String = "excluded_scanlators.sq:getExcludedScanlatorsByAnimeId"
  }
}
