/*
 * Runs the getRecentUpdates statement over updatesView: getRecentUpdates wraps a row mapper into
 * GetRecentUpdatesQuery, whose execute binds the limit and hands the cursor to that mapper, and
 * whose listener hooks tie observers to the animes and episodes tables.
 */
package tachiyomi.view

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import tachiyomi.domain.updates.model.UpdatesWithRelations

public class UpdatesViewQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /** The [limit] newest episodes that reached library anime after they were added. */
  public fun getRecentUpdates(limit: Long): Query<UpdatesWithRelations> = GetRecentUpdatesQuery(limit) {
    // Positions follow the SELECT list: animeId, animeTitle, episodeId, name, seen, dateFetch; a
    // NULL in any of them throws.
    UpdatesWithRelations(it.getLong(0)!!, it.getString(1)!!, it.getLong(2)!!, it.getString(3)!!, it.getBoolean(4)!!, it.getLong(5)!!)
  }

  private inner class GetRecentUpdatesQuery<out T : Any>(
    val limit: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("animes", "episodes", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("animes", "episodes", listener = listener)
    }

    /**
     * The single parameter sits at index 0; rows come newest dateFetch first, so a limit of 3
     * keeps the three latest.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_012_011, """
        |SELECT animeId, animeTitle, episodeId, name, seen, dateFetch
        |FROM updatesView
        |ORDER BY dateFetch DESC
        |LIMIT ?
        """.trimMargin(), mapper, 1) { bindLong(0, limit) }

    override fun toString(): String = "updatesView.sq:getRecentUpdates"
  }
}
