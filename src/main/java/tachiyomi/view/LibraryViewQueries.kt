/*
 * Maps each row of the libraryView SQL view to a LibraryView: the leading columns go through a
 * cursor mapper built on MangaMapper.mapManga, and columns 26 to 29 hold the category and the
 * episode counts.
 */
package tachiyomi.view

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import kotlin.jvm.functions.FunctionN
import tachiyomi.data.Animes
import tachiyomi.data.AnimesQueries
import tachiyomi.data.AnimesQueriesCursorMapper
import tachiyomi.data.manga.MangaMapper
import tachiyomi.domain.manga.model.Manga

/** Row of libraryView: a library anime in one of its categories (0 when it has none), with its episode counts. */
public data class LibraryView(
  public val manga: Manga,
  public val category: Long,
  public val totalCount: Long,
  public val unseenCount: Long,
  public val lastSeen: Long?,
)

public class LibraryViewQueries(
  driver: AndroidSqliteDriver,
  public val animesAdapter: Animes.Adapter,
) : TransacterImpl(driver) {
  /**
   * Casting the function reference to a generic FunctionN is an unchecked cast, hence the
   * suppression.
   */
  @Suppress("UNCHECKED_CAST")
  private val animeMapper = AnimesQueriesCursorMapper(MangaMapper::mapManga as FunctionN<Any>, AnimesQueries(driver, animesAdapter), 0)

  /**
   * Listeners rerun this query on writes to any of the four tables; only lastSeen is read without
   * !!, so it alone may be NULL.
   */
  public fun library(): Query<LibraryView> = Query(
    -1_012_010, arrayOf("animes", "animes_categories", "episodes", "history"), driver, "libraryView.sq", "library",
    "SELECT * FROM libraryView",
  ) { LibraryView(animeMapper(it) as Manga, it.getLong(26)!!, it.getLong(27)!!, it.getLong(28)!!, it.getLong(29)) }
}
