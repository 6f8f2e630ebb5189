package tachiyomi.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class Anime_syncQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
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
          bindLong(13, id)
        }
    notifyQueries(-1499591369) { emit -> EhQueriesLambda0(5)(emit) }
  }

  public abstract inner class GetTrackByIdQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper)

  public abstract inner class GetTracksByAnimeIdQuery<out T : Any>(
    public val animeId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper)
}
