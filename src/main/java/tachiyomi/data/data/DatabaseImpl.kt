package tachiyomi.data.data

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import tachiyomi.data.Anime_syncQueries
import tachiyomi.data.Animes
import tachiyomi.data.AnimesQueries
import tachiyomi.data.Animes_categoriesQueries
import tachiyomi.data.CategoriesQueries
import tachiyomi.data.Custom_buttonsQueries
import tachiyomi.data.Database
import tachiyomi.data.EhQueries
import tachiyomi.data.EpisodesQueries
import tachiyomi.data.Excluded_scanlatorsQueries
import tachiyomi.data.Extension_reposQueries
import tachiyomi.data.Feed_saved_searchQueries
import tachiyomi.data.History
import tachiyomi.data.HistoryQueries
import tachiyomi.data.LibraryUpdateErrorMessageQueries
import tachiyomi.data.LibraryUpdateErrorQueries
import tachiyomi.data.MergedQueries
import tachiyomi.data.Saved_searchQueries
import tachiyomi.data.SourcesQueries
import tachiyomi.view.HistoryViewQueries
import tachiyomi.view.LibraryUpdateErrorViewQueries
import tachiyomi.view.LibraryViewQueries
import tachiyomi.view.UpdatesViewQueries

/**
 * Every query object shares this one driver with the TransacterImpl base, so a transaction opened
 * on this class also covers calls made through any of these properties.
 */
internal class DatabaseImpl(
    driver: AndroidSqliteDriver,
    animesAdapter: Animes.Adapter,
    historyAdapter: History.Adapter,
) : TransacterImpl(driver), Database {
    override val anime_syncQueries: Anime_syncQueries = Anime_syncQueries(driver)
    /**
     * Only the query classes that take an adapter convert custom column types; the others work on
     * raw column values.
     */
    override val animesQueries: AnimesQueries = AnimesQueries(driver, animesAdapter)
    override val animes_categoriesQueries: Animes_categoriesQueries = Animes_categoriesQueries(driver)
    override val categoriesQueries: CategoriesQueries = CategoriesQueries(driver)
    override val custom_buttonsQueries: Custom_buttonsQueries = Custom_buttonsQueries(driver)
    override val ehQueries: EhQueries = EhQueries(driver)
    override val episodesQueries: EpisodesQueries = EpisodesQueries(driver)

    // Created but not kept or exposed through Database
    init {
        // Kotlin runs init blocks and property initializers in written order, so this call runs
        // after episodesQueries and before extension_reposQueries.
        Excluded_scanlatorsQueries(
            driver,
        )
    }

    override val extension_reposQueries: Extension_reposQueries = Extension_reposQueries(driver)
    override val feed_saved_searchQueries: Feed_saved_searchQueries = Feed_saved_searchQueries(driver)
    /**
     * The history table and its view get the same adapter instance, so both convert columns alike.
     */
    override val historyQueries: HistoryQueries = HistoryQueries(driver, historyAdapter)
    override val historyViewQueries: HistoryViewQueries = HistoryViewQueries(driver, historyAdapter)
    override val libraryUpdateErrorQueries: LibraryUpdateErrorQueries = LibraryUpdateErrorQueries(driver)
    override val libraryUpdateErrorMessageQueries: LibraryUpdateErrorMessageQueries =
        LibraryUpdateErrorMessageQueries(driver)
    override val libraryUpdateErrorViewQueries: LibraryUpdateErrorViewQueries =
        LibraryUpdateErrorViewQueries(driver)
    /**
     * Shares animesAdapter with animesQueries and mergedQueries.
     */
    override val libraryViewQueries: LibraryViewQueries = LibraryViewQueries(driver, animesAdapter)
    override val mergedQueries: MergedQueries = MergedQueries(driver, animesAdapter)
    override val saved_searchQueries: Saved_searchQueries = Saved_searchQueries(driver)
    override val sourcesQueries: SourcesQueries = SourcesQueries(driver)
    override val updatesViewQueries: UpdatesViewQueries = UpdatesViewQueries(driver)
    public object Schema
}
