/*
 * Declares the app's database: one queries object per table or view, all over one driver.
 * Transacter lets transactions span several of them.
 */
package tachiyomi.data

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlSchema
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import tachiyomi.data.data.DatabaseImpl
import tachiyomi.view.HistoryViewQueries
import tachiyomi.view.LibraryUpdateErrorViewQueries
import tachiyomi.view.LibraryViewQueries
import tachiyomi.view.UpdatesViewQueries

public interface Database : Transacter {
  public val anime_syncQueries: Anime_syncQueries

  public val animesQueries: AnimesQueries

  public val animes_categoriesQueries: Animes_categoriesQueries

  public val categoriesQueries: CategoriesQueries

  public val custom_buttonsQueries: Custom_buttonsQueries

  public val ehQueries: EhQueries

  public val episodesQueries: EpisodesQueries

  public val extension_reposQueries: Extension_reposQueries

  public val feed_saved_searchQueries: Feed_saved_searchQueries

  public val historyQueries: HistoryQueries

  public val historyViewQueries: HistoryViewQueries

  public val libraryUpdateErrorQueries: LibraryUpdateErrorQueries

  public val libraryUpdateErrorMessageQueries: LibraryUpdateErrorMessageQueries

  public val libraryUpdateErrorViewQueries: LibraryUpdateErrorViewQueries

  public val libraryViewQueries: LibraryViewQueries

  public val mergedQueries: MergedQueries

  public val saved_searchQueries: Saved_searchQueries

  public val sourcesQueries: SourcesQueries

  public val updatesViewQueries: UpdatesViewQueries

  public companion object {
    /**
     * The SqlSchema that creates and migrates the tables comes from DatabaseImpl.
     */
    public val Schema: SqlSchema<QueryResult.Value<Unit>>
      get() = DatabaseImpl.Schema

    /**
     * Builds the database over an Android SQLite driver, with the column adapters needed by the
     * animes and history tables; for animes these are the genre list and update strategy adapters.
     */
    public operator fun invoke(
      driver: AndroidSqliteDriver,
      animesAdapter: Animes.Adapter,
      historyAdapter: History.Adapter,
    ): Database = DatabaseImpl(driver, animesAdapter, historyAdapter)
  }
}
