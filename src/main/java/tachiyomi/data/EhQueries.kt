/*
 * Builds a live query for all episode rows whose anime_id is in a given collection, handing each
 * cursor row to readEpisode with the caller's mapper. Listeners are attached to the episodes
 * table, so any write that notifies that table makes holders of the query run execute again.
 */
package tachiyomi.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.driver.android.AndroidSqliteDriver

public class EhQueries(
  driver: AndroidSqliteDriver,
) : TransacterImpl(driver) {
  public fun <T : Any> getEpisodesByAnimeIds(animeIds: Collection<Long>, mapper: EpisodesMapper<T>): Query<T> =
    GetEpisodesByAnimeIdsQuery(animeIds) { cursor -> cursor.readEpisode(mapper) }

  public inner class GetEpisodesByAnimeIdsQuery<out T : Any>(
    public val animeIds: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("episodes", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("episodes", listener = listener)
    }

    /**
     * The IN list has one placeholder per id, so the text varies and is not cached.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // createArguments gives one placeholder per id, for example three ids yield "(?,?,?)", and
      // an empty collection yields "()".
      val animeIdsIndexes = createArguments(count = animeIds.size)
      // The parameter count passed equals animeIds.size, and the ids are copied into an ArrayList
      // before AnimesQueriesAction29 binds them with selector 3.
      return driver.executeQuery(null, """
      |SELECT episodes._id, episodes.anime_id, episodes.url, episodes.name, episodes.scanlator, episodes.seen, episodes.bookmark, episodes.fillermark, episodes.last_second_seen, episodes.total_seconds, episodes.episode_number, episodes.source_order, episodes.date_fetch, episodes.date_upload, episodes.last_modified_at, episodes.version, episodes.is_syncing
      |FROM episodes
      |WHERE anime_id IN $animeIdsIndexes
      """.trimMargin(), mapper, animeIds.size) { AnimesQueriesAction29(ArrayList(animeIds), 3)(this) }
    }

    override fun toString(): String = "eh.sq:getEpisodesByAnimeIds"
  }
}
