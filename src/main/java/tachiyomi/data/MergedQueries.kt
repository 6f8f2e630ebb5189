package tachiyomi.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class MergedQueries(
  driver: SqlDriver,
  public val animesAdapter: Animes.Adapter,
) : TransacterImpl(driver) {
  public fun <T : Any> selectAll(mapper: (
    _id: Long,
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
  ) -> T): Query<T> = Query(648258640, arrayOf("merged"), driver, "merged.sq", "selectAll", """
  |SELECT merged._id, merged.info_anime, merged.get_episode_updates, merged.episode_sort_mode, merged.episode_priority, merged.download_episodes, merged.merge_id, merged.merge_url, merged.anime_id, merged.anime_url, merged.anime_source
  |FROM merged
  """.trimMargin()) { cursor ->
    mapper(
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
      cursor.getLong(10)!!
    )
  }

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
    notifyQueries(154112043) { emit ->
      emit("merged")
    }
  }

  public abstract inner class SelectByMergeIdQuery<out T : Any>(
    public val merge_id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper)

  public abstract inner class SelectMergedAnimesByIdQuery<out T : Any>(
    public val merge_id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper)

  public abstract inner class SelectMergedAnimesForDownloadingByIdQuery<out T : Any>(
    public val merge_id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper)
}
