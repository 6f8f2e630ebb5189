/*
 * Runs two write statements on animes_categories through the driver. After each one, it notifies
 * listeners registered for that table name so that queries reading it are told to refresh.
 */
package tachiyomi.data

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.driver.android.AndroidSqliteDriver

class Animes_categoriesQueries(
  driver: AndroidSqliteDriver,
) : TransacterImpl(driver) {
  /**
   * Deletes every link row for the anime. If no rows match, nothing is deleted and no error is
   * raised.
   */
  public fun deleteAnimeCategoryByAnimeId(anime_id: Long) {
    driver.execute(-918898448, """
        |DELETE FROM animes_categories
        |WHERE anime_id = ?
        """.trimMargin(), 1) {
          bindLong(0, anime_id)
        }
    // Uses the same identifier as the execute call above.
    notifyQueries(-918898448) { emit ->
      emit("animes_categories")
    }
  }

  /**
   * Each call adds one anime-to-category link row.
   */
  public fun insert(anime_id: Long, category_id: Long) {
    driver.execute(-1619478920, """
        |INSERT INTO animes_categories(anime_id, category_id)
        |VALUES (?, ?)
        """.trimMargin(), 2) {
          bindLong(0, anime_id)
          bindLong(1, category_id)
        }
    notifyQueries(-1619478920) { emit ->
      emit("animes_categories")
    }
  }
}
