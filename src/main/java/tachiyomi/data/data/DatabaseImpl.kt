/*
 * Builds the app's SQLite-backed Database by wiring one generated query object per table or view
 * to a shared Android driver, and defines the schema that creates those tables and views. Every
 * query object gets the same driver that the TransacterImpl base is built on, so a transaction
 * opened through this class covers statements issued through any of them. The two column adapters
 * go only to the query objects whose rows carry animes or history columns. Schema.create runs the
 * DDL on a fresh database, creating tables before the views that join them, and the schema reports
 * version 1.
 */
package tachiyomi.data.data

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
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
 * Builds every query object eagerly in the property initializers, in declaration order, so all of
 * them exist before the instance is returned; the driver is not stored as a field here and is
 * reached only through those objects and the transacter base.
 */
internal class DatabaseImpl(
    driver: AndroidSqliteDriver,
    animesAdapter: Animes.Adapter,
    historyAdapter: History.Adapter,
) : TransacterImpl(driver), Database {
    override val anime_syncQueries: Anime_syncQueries = Anime_syncQueries(driver)
    /**
     * animesAdapter goes to each query object here that maps animes columns: AnimesQueries,
     * LibraryViewQueries and MergedQueries.
     */
    override val animesQueries: AnimesQueries = AnimesQueries(driver, animesAdapter)
    override val animes_categoriesQueries: Animes_categoriesQueries = Animes_categoriesQueries(driver)
    override val categoriesQueries: CategoriesQueries = CategoriesQueries(driver)
    override val custom_buttonsQueries: Custom_buttonsQueries = Custom_buttonsQueries(driver)
    override val ehQueries: EhQueries = EhQueries(driver)
    override val episodesQueries: EpisodesQueries = EpisodesQueries(driver)

    // Created but not kept or exposed through Database
    init {
        Excluded_scanlatorsQueries(
            driver,
        )
    }

    override val extension_reposQueries: Extension_reposQueries = Extension_reposQueries(driver)
    override val feed_saved_searchQueries: Feed_saved_searchQueries = Feed_saved_searchQueries(driver)
    /**
     * historyAdapter is shared by HistoryQueries and HistoryViewQueries, since historyView exposes
     * history.last_seen as seenAt.
     */
    override val historyQueries: HistoryQueries = HistoryQueries(driver, historyAdapter)
    override val historyViewQueries: HistoryViewQueries = HistoryViewQueries(driver, historyAdapter)
    override val libraryUpdateErrorQueries: LibraryUpdateErrorQueries = LibraryUpdateErrorQueries(driver)
    override val libraryUpdateErrorMessageQueries: LibraryUpdateErrorMessageQueries =
        LibraryUpdateErrorMessageQueries(driver)
    override val libraryUpdateErrorViewQueries: LibraryUpdateErrorViewQueries =
        LibraryUpdateErrorViewQueries(driver)
    /**
     * libraryView selects animes.*, so its rows include every animes column, which is why it takes
     * the same adapter as AnimesQueries.
     */
    override val libraryViewQueries: LibraryViewQueries = LibraryViewQueries(driver, animesAdapter)
    override val mergedQueries: MergedQueries = MergedQueries(driver, animesAdapter)
    override val saved_searchQueries: Saved_searchQueries = Saved_searchQueries(driver)
    override val sourcesQueries: SourcesQueries = SourcesQueries(driver)
    override val updatesViewQueries: UpdatesViewQueries = UpdatesViewQueries(driver)
    /**
     * Creates the tables the queries read and write.
     */
    public object Schema : SqlSchema<QueryResult.Value<Unit>> {
        // The driver compares this number with the version stored in the database file to choose
        // between create and migrate, so raising it sends existing databases through migrate.
        override val version: Long
            get() = 1

        // Issues each statement separately, with a null identifier so no prepared statement is
        // cached and zero bound parameters. Each view is issued after every table it joins:
        // historyView follows history, episodes and animes, and libraryView follows
        // animes_categories and episodes.
        override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
            // UNIQUE (url, source) lets the same url appear under two different source ids but
            // rejects a second row with an identical pair. Columns declared with DEFAULT 0 take 0
            // when an insert omits them.
            driver.execute(null, """
                |CREATE TABLE animes(
                |    _id INTEGER NOT NULL PRIMARY KEY,
                |    source INTEGER NOT NULL,
                |    url TEXT NOT NULL,
                |    artist TEXT,
                |    author TEXT,
                |    description TEXT,
                |    genre TEXT,
                |    title TEXT NOT NULL,
                |    status INTEGER NOT NULL,
                |    thumbnail_url TEXT,
                |    favorite INTEGER NOT NULL,
                |    last_update INTEGER,
                |    next_update INTEGER,
                |    initialized INTEGER NOT NULL,
                |    viewer INTEGER NOT NULL,
                |    episode_flags INTEGER NOT NULL,
                |    cover_last_modified INTEGER NOT NULL,
                |    date_added INTEGER NOT NULL,
                |    filtered_scanlators TEXT,
                |    update_strategy INTEGER NOT NULL DEFAULT 0,
                |    calculate_interval INTEGER NOT NULL DEFAULT 0,
                |    last_modified_at INTEGER NOT NULL DEFAULT 0,
                |    favorite_modified_at INTEGER,
                |    version INTEGER NOT NULL DEFAULT 0,
                |    is_syncing INTEGER NOT NULL DEFAULT 0,
                |    notes TEXT NOT NULL DEFAULT '',
                |    UNIQUE (url, source)
                |)
                """.trimMargin(), 0)
            // No link to animes is declared here; anime_id is matched to animes._id only by the
            // views' joins. episode_number is REAL, so fractional numbers such as 12.5 can be
            // stored.
            driver.execute(null, """
                |CREATE TABLE episodes(
                |    _id INTEGER NOT NULL PRIMARY KEY,
                |    anime_id INTEGER NOT NULL,
                |    url TEXT NOT NULL,
                |    name TEXT NOT NULL,
                |    scanlator TEXT,
                |    seen INTEGER NOT NULL,
                |    bookmark INTEGER NOT NULL,
                |    fillermark INTEGER NOT NULL,
                |    last_second_seen INTEGER NOT NULL,
                |    total_seconds INTEGER NOT NULL,
                |    episode_number REAL NOT NULL,
                |    source_order INTEGER NOT NULL,
                |    date_fetch INTEGER NOT NULL,
                |    date_upload INTEGER NOT NULL,
                |    last_modified_at INTEGER NOT NULL DEFAULT 0,
                |    version INTEGER NOT NULL DEFAULT 0,
                |    is_syncing INTEGER NOT NULL DEFAULT 0
                |)
                """.trimMargin(), 0)
            // episode_id is UNIQUE, so each episode has at most one history row, and a plain
            // insert of a second row for the same episode fails with a constraint error.
            driver.execute(null, """
                |CREATE TABLE history(
                |    _id INTEGER NOT NULL PRIMARY KEY,
                |    episode_id INTEGER NOT NULL UNIQUE,
                |    last_seen INTEGER,
                |    time_watch INTEGER NOT NULL
                |)
                """.trimMargin(), 0)
            // There is no primary key and no uniqueness rule, so the same (anime_id, scanlator)
            // pair can be stored more than once.
            driver.execute(null, """
                |CREATE TABLE excluded_scanlators(
                |    anime_id INTEGER NOT NULL,
                |    scanlator TEXT NOT NULL
                |)
                """.trimMargin(), 0)
            // Every column is NOT NULL and there is no uniqueness rule, so nothing at the table
            // level stops two rows with the same anime_id and merge_id.
            driver.execute(null, """
                |CREATE TABLE merged(
                |    _id INTEGER NOT NULL PRIMARY KEY,
                |    info_anime INTEGER NOT NULL,
                |    get_episode_updates INTEGER NOT NULL,
                |    episode_sort_mode INTEGER NOT NULL,
                |    episode_priority INTEGER NOT NULL,
                |    download_episodes INTEGER NOT NULL,
                |    merge_id INTEGER NOT NULL,
                |    merge_url TEXT NOT NULL,
                |    anime_id INTEGER NOT NULL,
                |    anime_url TEXT NOT NULL,
                |    anime_source INTEGER NOT NULL
                |)
                """.trimMargin(), 0)
            driver.execute(null, """
                |CREATE TABLE anime_sync(
                |    _id INTEGER NOT NULL PRIMARY KEY,
                |    anime_id INTEGER NOT NULL,
                |    sync_id INTEGER NOT NULL,
                |    remote_id INTEGER NOT NULL,
                |    library_id INTEGER,
                |    title TEXT NOT NULL,
                |    last_episode_seen REAL NOT NULL,
                |    total_episodes INTEGER NOT NULL,
                |    status INTEGER NOT NULL,
                |    score REAL NOT NULL,
                |    remote_url TEXT NOT NULL,
                |    start_date INTEGER NOT NULL,
                |    finish_date INTEGER NOT NULL,
                |    private INTEGER NOT NULL
                |)
                """.trimMargin(), 0)
            // Rows are keyed by the base_url text rather than an integer id, so two repos with the
            // same base_url cannot coexist.
            driver.execute(null, """
                |CREATE TABLE extension_repos(
                |    base_url TEXT NOT NULL PRIMARY KEY,
                |    name TEXT NOT NULL,
                |    short_name TEXT,
                |    website TEXT NOT NULL,
                |    signing_key_fingerprint TEXT NOT NULL
                |)
                """.trimMargin(), 0)
            driver.execute(null, """
                |CREATE TABLE sources(
                |    _id INTEGER NOT NULL PRIMARY KEY,
                |    lang TEXT NOT NULL,
                |    name TEXT NOT NULL
                |)
                """.trimMargin(), 0)
            // Each message text is held once under its own _id, and libraryUpdateError rows refer
            // to it through message_id, so many error rows can share one stored message.
            driver.execute(null, """
                |CREATE TABLE libraryUpdateErrorMessage(
                |    _id INTEGER NOT NULL PRIMARY KEY,
                |    message TEXT NOT NULL
                |)
                """.trimMargin(), 0)
            // Both ids are resolved only by libraryUpdateErrorView's joins; no reference to animes
            // or libraryUpdateErrorMessage is declared here.
            driver.execute(null, """
                |CREATE TABLE libraryUpdateError(
                |    _id INTEGER NOT NULL PRIMARY KEY,
                |    anime_id INTEGER NOT NULL,
                |    message_id INTEGER NOT NULL
                |)
                """.trimMargin(), 0)
            // With no uniqueness rule an anime can have several category rows, and libraryView
            // turns each of them into its own row.
            driver.execute(null, """
                |CREATE TABLE animes_categories(
                |    _id INTEGER NOT NULL PRIMARY KEY,
                |    anime_id INTEGER NOT NULL,
                |    category_id INTEGER NOT NULL
                |)
                """.trimMargin(), 0)
            driver.execute(null, """
                |CREATE TABLE saved_search(
                |    _id INTEGER NOT NULL PRIMARY KEY,
                |    source INTEGER NOT NULL,
                |    name TEXT NOT NULL,
                |    query TEXT NOT NULL
                |)
                """.trimMargin(), 0)
            // saved_search may be null, while source, global and feed_order must always be set.
            driver.execute(null, """
                |CREATE TABLE feed_saved_search(
                |    _id INTEGER NOT NULL PRIMARY KEY,
                |    source INTEGER NOT NULL,
                |    saved_search INTEGER,
                |    global INTEGER NOT NULL,
                |    feed_order INTEGER NOT NULL
                |)
                """.trimMargin(), 0)
            // The inner joins drop any history row whose episode or whose anime no longer exists,
            // so the view lists only entries that resolve to both.
            driver.execute(null, """
                |CREATE VIEW historyView AS
                |SELECT
                |    history._id AS id,
                |    animes._id AS animeId,
                |    episodes._id AS episodeId,
                |    animes.title,
                |    animes.favorite,
                |    episodes.name AS episodeName,
                |    history.last_seen AS seenAt
                |FROM history
                |JOIN episodes ON history.episode_id = episodes._id
                |JOIN animes ON episodes.anime_id = animes._id
                """.trimMargin(), 0)
            driver.execute(null, """
                |CREATE TABLE categories(
                |    _id INTEGER NOT NULL PRIMARY KEY,
                |    name TEXT NOT NULL,
                |    sort INTEGER NOT NULL,
                |    hidden INTEGER NOT NULL
                |)
                """.trimMargin(), 0)
            // The LEFT JOIN keeps favorites that have no category row, and coalesce gives them
            // category 0, while an anime in two categories yields two rows. For an anime with 12
            // episodes, 5 of them with seen = 0, totalCount is 12 and unseenCount is 5. lastSeen
            // is the largest history.last_seen over its episodes, or null when none of them has
            // history.
            driver.execute(null, """
                |CREATE VIEW libraryView AS
                |SELECT
                |    animes.*,
                |    coalesce(animes_categories.category_id, 0) AS category,
                |    (SELECT count(*) FROM episodes WHERE episodes.anime_id = animes._id) AS totalCount,
                |    (SELECT count(*) FROM episodes WHERE episodes.anime_id = animes._id AND seen = 0) AS unseenCount,
                |    (SELECT max(history.last_seen) FROM history JOIN episodes ON history.episode_id = episodes._id
                |        WHERE episodes.anime_id = animes._id) AS lastSeen
                |FROM animes
                |LEFT JOIN animes_categories ON animes_categories.anime_id = animes._id
                |WHERE animes.favorite = 1
                """.trimMargin(), 0)
            // Only episodes fetched after the anime was added pass the date filter. With
            // date_added 1000, an episode with date_fetch 900 is left out and one with 1500 is
            // listed; an equal value is also left out because the comparison is strict.
            driver.execute(null, """
                |CREATE VIEW updatesView AS
                |SELECT
                |    animes._id AS animeId,
                |    animes.title AS animeTitle,
                |    episodes._id AS episodeId,
                |    episodes.name,
                |    episodes.seen,
                |    episodes.date_fetch AS dateFetch
                |FROM animes
                |JOIN episodes ON episodes.anime_id = animes._id
                |WHERE animes.favorite = 1 AND episodes.date_fetch > animes.date_added
                """.trimMargin(), 0)
            // Because both joins are inner joins, an error row appears only while both its anime
            // and its message row exist.
            driver.execute(null, """
                |CREATE VIEW libraryUpdateErrorView AS
                |SELECT
                |    libraryUpdateError._id,
                |    animes._id AS animeId,
                |    animes.title,
                |    libraryUpdateErrorMessage.message
                |FROM libraryUpdateError
                |JOIN animes ON libraryUpdateError.anime_id = animes._id
                |JOIN libraryUpdateErrorMessage ON libraryUpdateError.message_id = libraryUpdateErrorMessage._id
                """.trimMargin(), 0)
            // QueryResult.Unit is the synchronous result that the
            // SqlSchema<QueryResult.Value<Unit>> signature requires.
            return QueryResult.Unit
        }

        // Returns QueryResult.Unit without executing any statement or invoking the AfterVersion
        // callbacks, so a database moving between versions keeps the tables it already has.
        override fun migrate(
            driver: SqlDriver,
            oldVersion: Long,
            newVersion: Long,
            vararg callbacks: AfterVersion,
        ): QueryResult.Value<Unit> = QueryResult.Unit
    }
}
