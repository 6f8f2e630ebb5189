/*
 * Reads and writes rows of the episodes table through a SQLDelight driver. Each public read method
 * builds an inner Query subclass and hands it a lambda that turns one cursor row into a
 * caller-chosen value R. That Query subclass holds the bound arguments, the SQL text and the table
 * listeners. insert and update run their statements at once and then call notifyQueries for
 * "episodes". Every query class here listens on that table, so each live query re-runs; the two
 * merge queries also listen on "merged". All episode reads share one 17-column select order, and
 * that order must stay in step with the cursor indices in the lambdas and in readEpisode.
 */
package tachiyomi.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.driver.android.AndroidSqliteDriver

/**
 * TransacterImpl supplies the driver and notifyQueries used below. Each inner query class reads
 * that same driver, so one instance serves every query in this file.
 */
class EpisodesQueries(
  driver: AndroidSqliteDriver,
) : TransacterImpl(driver) {
  /**
   * Looks up one row by primary key _id. The lambda reads columns 0 to 16 in the SELECT order of
   * GetEpisodeByIdQuery. Each !! throws a NullPointerException if that column is NULL, and only
   * scanlator at index 4 is read as nullable. An unknown id yields no rows rather than an error.
   */
  public fun <R : Any> getEpisodeById(id: Long, mapper: (
    _id: Long,
    anime_id: Long,
    url: String,
    name: String,
    scanlator: String?,
    seen: Boolean,
    bookmark: Boolean,
    fillermark: Boolean,
    last_second_seen: Long,
    total_seconds: Long,
    episode_number: Double,
    source_order: Long,
    date_fetch: Long,
    date_upload: Long,
    last_modified_at: Long,
    version: Long,
    is_syncing: Long,
  ) -> R): Query<R> = GetEpisodeByIdQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getBoolean(5)!!,
      cursor.getBoolean(6)!!,
      cursor.getBoolean(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getDouble(10)!!,
      cursor.getLong(11)!!,
      cursor.getLong(12)!!,
      cursor.getLong(13)!!,
      cursor.getLong(14)!!,
      cursor.getLong(15)!!,
      cursor.getLong(16)!!
    )
  }

  /**
   * Returns every episode of one anime. The SQL has no ORDER BY, so the rows come in whatever
   * order SQLite yields them, and an anime with no episodes gives an empty result. The cursor is
   * read column by column, the same way as in getEpisodeById.
   */
  public fun <R : Any> getEpisodesByAnimeId(animeId: Long, mapper: (
    _id: Long,
    anime_id: Long,
    url: String,
    name: String,
    scanlator: String?,
    seen: Boolean,
    bookmark: Boolean,
    fillermark: Boolean,
    last_second_seen: Long,
    total_seconds: Long,
    episode_number: Double,
    source_order: Long,
    date_fetch: Long,
    date_upload: Long,
    last_modified_at: Long,
    version: Long,
    is_syncing: Long,
  ) -> R): Query<R> = GetEpisodesByAnimeIdQuery(animeId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getBoolean(5)!!,
      cursor.getBoolean(6)!!,
      cursor.getBoolean(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getDouble(10)!!,
      cursor.getLong(11)!!,
      cursor.getLong(12)!!,
      cursor.getLong(13)!!,
      cursor.getLong(14)!!,
      cursor.getLong(15)!!,
      cursor.getLong(16)!!
    )
  }

  /**
   * Matches url exactly, under any anime.
   */
  public fun <R : Any> getEpisodeByUrl(url: String, mapper: (
    _id: Long,
    anime_id: Long,
    url: String,
    name: String,
    scanlator: String?,
    seen: Boolean,
    bookmark: Boolean,
    fillermark: Boolean,
    last_second_seen: Long,
    total_seconds: Long,
    episode_number: Double,
    source_order: Long,
    date_fetch: Long,
    date_upload: Long,
    last_modified_at: Long,
    version: Long,
    is_syncing: Long,
  ) -> R): Query<R> = GetEpisodeByUrlQuery(url) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getBoolean(5)!!,
      cursor.getBoolean(6)!!,
      cursor.getBoolean(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getDouble(10)!!,
      cursor.getLong(11)!!,
      cursor.getLong(12)!!,
      cursor.getLong(13)!!,
      cursor.getLong(14)!!,
      cursor.getLong(15)!!,
      cursor.getLong(16)!!
    )
  }

  /**
   * Narrows the url match to one anime: if the same url is stored under two anime, only the row
   * whose anime_id equals the second argument comes back. The two values are bound url first, then
   * anime_id, matching the placeholders in GetEpisodeByUrlAndAnimeIdQuery.
   */
  public fun <R : Any> getEpisodeByUrlAndAnimeId(
    episodeUrl: String,
    anime_id: Long,
    mapper: (
      _id: Long,
      anime_id: Long,
      url: String,
      name: String,
      scanlator: String?,
      seen: Boolean,
      bookmark: Boolean,
      fillermark: Boolean,
      last_second_seen: Long,
      total_seconds: Long,
      episode_number: Double,
      source_order: Long,
      date_fetch: Long,
      date_upload: Long,
      last_modified_at: Long,
      version: Long,
      is_syncing: Long,
    ) -> R,
  ): Query<R> = GetEpisodeByUrlAndAnimeIdQuery(episodeUrl, anime_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getBoolean(5)!!,
      cursor.getBoolean(6)!!,
      cursor.getBoolean(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getDouble(10)!!,
      cursor.getLong(11)!!,
      cursor.getLong(12)!!,
      cursor.getLong(13)!!,
      cursor.getLong(14)!!,
      cursor.getLong(15)!!,
      cursor.getLong(16)!!
    )
  }

  /**
   * Collects episodes across every anime that the merged table links to merge_id. The value is
   * stored in the query's animeId property and bound to both placeholders. An id with no merged
   * rows yields no episodes.
   */
  public fun <R : Any> getMergedEpisodesByAnimeId(merge_id: Long, mapper: (
    _id: Long,
    anime_id: Long,
    url: String,
    name: String,
    scanlator: String?,
    seen: Boolean,
    bookmark: Boolean,
    fillermark: Boolean,
    last_second_seen: Long,
    total_seconds: Long,
    episode_number: Double,
    source_order: Long,
    date_fetch: Long,
    date_upload: Long,
    last_modified_at: Long,
    version: Long,
    is_syncing: Long,
  ) -> R): Query<R> = GetMergedEpisodesByAnimeIdQuery(merge_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getBoolean(5)!!,
      cursor.getBoolean(6)!!,
      cursor.getBoolean(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getDouble(10)!!,
      cursor.getLong(11)!!,
      cursor.getLong(12)!!,
      cursor.getLong(13)!!,
      cursor.getLong(14)!!,
      cursor.getLong(15)!!,
      cursor.getLong(16)!!
    )
  }

  /**
   * Returns the given anime's rows whose bookmark column equals 1. readEpisode turns the cursor
   * into R, reading the same 17 columns in the same order as the lambdas above.
   */
  public fun <R : Any> getBookmarkedEpisodesByAnimeId(animeId: Long, mapper: EpisodesMapper<R>): Query<R> =
      GetBookmarkedEpisodesByAnimeIdQuery(animeId) { cursor -> cursor.readEpisode(mapper) }

  /**
   * Same as the bookmarked variant, but it filters on fillermark = 1 instead.
   */
  public fun <R : Any> getFillermarkedEpisodesByAnimeId(animeId: Long, mapper: EpisodesMapper<R>): Query<R> =
      GetFillermarkedEpisodesByAnimeIdQuery(animeId) { cursor -> cursor.readEpisode(mapper) }

  /**
   * The distinct scanlators of the anime's episodes, NULL left out.
   */
  public fun getScanlatorsByAnimeId(animeId: Long): Query<String> =
      GetScanlatorsByAnimeIdQuery(animeId) { cursor -> cursor.getString(0)!! }

  /**
   * The distinct scanlators of the episodes of every anime merged into mergeId.
   */
  public fun getScanlatorsByMergeId(mergeId: Long): Query<String> =
      GetScanlatorsByMergeIdQuery(mergeId) { cursor -> cursor.getString(0)!! }

  /**
   * Adds one episode row from 14 caller values. last_modified_at and is_syncing are written as the
   * literal 0 in the SQL, so a new row starts with both at zero whatever the caller holds. _id is
   * not in the column list, so this statement never supplies it.
   */
  public fun insert(
    anime_id: Long,
    url: String,
    name: String,
    scanlator: String?,
    seen: Boolean,
    bookmark: Boolean,
    fillermark: Boolean,
    last_second_seen: Long,
    total_seconds: Long,
    episode_number: Double,
    source_order: Long,
    date_fetch: Long,
    date_upload: Long,
    version: Long,
  ) {
    // The first argument is the identifier this statement is known by, and notifyQueries below
    // passes the same one. The final 14 is the placeholder count and must equal the number of bind
    // calls.
    driver.execute(-1154375574,
        """
    |INSERT INTO episodes(anime_id, url, name, scanlator, seen, bookmark, fillermark, last_second_seen, total_seconds, episode_number, source_order, date_fetch, date_upload, last_modified_at, version, is_syncing)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, ?, 0)
    """.trimMargin(), 14) {
      bindLong(0, anime_id)
      bindString(1, url)
      bindString(2, name)
      // scanlator may be null; binding null stores SQL NULL, and the readers pass it back through
      // as the only nullable column.
      bindString(3, scanlator)
      bindBoolean(4, seen)
      bindBoolean(5, bookmark)
      bindBoolean(6, fillermark)
      bindLong(7, last_second_seen)
      bindLong(8, total_seconds)
      bindDouble(9, episode_number)
      bindLong(10, source_order)
      bindLong(11, date_fetch)
      bindLong(12, date_upload)
      // Index 13 is the 14th placeholder but lands in the 15th column, version. This happens
      // because last_modified_at sits between date_upload and version and is filled by a literal,
      // not a placeholder.
      bindLong(13, version)
    }
    // Runs after the statement so that every query listening on "episodes" re-executes and sees
    // the new row.
    notifyQueries(-1154375574) { emit ->
      emit("episodes")
    }
  }

  /**
   * Partial update of one row chosen by _id. Every SET clause is coalesce(?, column), so a null
   * argument keeps the stored value and a non-null one replaces it. For example, passing seen =
   * true and all else null changes only seen. Because null means keep, this statement cannot put
   * scanlator back to NULL, and last_modified_at is not in the SET list at all. If episode_id
   * matches no row, nothing changes.
   */
  public fun update(
    anime_id: Long?,
    url: String?,
    name: String?,
    scanlator: String?,
    seen: Boolean?,
    bookmark: Boolean?,
    fillermark: Boolean?,
    last_second_seen: Long?,
    total_seconds: Long?,
    episode_number: Double?,
    source_order: Long?,
    date_fetch: Long?,
    date_upload: Long?,
    version: Long?,
    is_syncing: Long?,
    episode_id: Long,
  ) {
    // There are 16 placeholders: 15 SET values plus the _id in WHERE. The lines starting with --
    // are SQL comments, so SQLite ignores them and they hold no placeholder.
    driver.execute(-809429382,
        """
    |UPDATE episodes
    |SET anime_id = coalesce(?, anime_id),
    |    url = coalesce(?, url),
    |    name = coalesce(?, name),
    |    scanlator = coalesce(?, scanlator),
    |    seen = coalesce(?, seen),
    |    bookmark = coalesce(?, bookmark),
    |    -- AM (FILLERMARK) -->
    |    fillermark = coalesce(?, fillermark),
    |    -- <-- AM (FILLERMARK)
    |    last_second_seen = coalesce(?, last_second_seen),
    |    total_seconds = coalesce(?, total_seconds),
    |    episode_number = coalesce(?, episode_number),
    |    source_order = coalesce(?, source_order),
    |    date_fetch = coalesce(?, date_fetch),
    |    date_upload = coalesce(?, date_upload),
    |    version = coalesce(?, version),
    |    is_syncing = coalesce(?, is_syncing)
    |WHERE _id = ?
    """.trimMargin(), 16) {
      // Bind order must follow the SET list from top to bottom. Swapping two binds of the same
      // type, such as last_second_seen and total_seconds, would still compile but would write the
      // values into each other's columns.
      bindLong(0, anime_id)
      bindString(1, url)
      bindString(2, name)
      bindString(3, scanlator)
      bindBoolean(4, seen)
      bindBoolean(5, bookmark)
      bindBoolean(6, fillermark)
      bindLong(7, last_second_seen)
      bindLong(8, total_seconds)
      bindDouble(9, episode_number)
      bindLong(10, source_order)
      bindLong(11, date_fetch)
      bindLong(12, date_upload)
      bindLong(13, version)
      bindLong(14, is_syncing)
      // The last index, 15, feeds WHERE _id; is_syncing takes 14 just before it.
      bindLong(15, episode_id)
    }
    // Called whether or not the update matched a row, so queries on "episodes" re-run even after a
    // no-op.
    notifyQueries(-809429382) { emit ->
      emit("episodes")
    }
  }

  /**
   * Like every inner query class here, it keeps its arguments as properties, registers listeners
   * on the tables its SQL reads, and runs the SQL with a binder in execute. Being inner, it
   * reaches the outer driver.
   */
  inner class GetBookmarkedEpisodesByAnimeIdQuery<out T : Any>(
    public val animeId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registering on "episodes" is what ties this query to the notifyQueries calls in insert and
     * update.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("episodes", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("episodes", listener = listener)
    }

    /**
     * The bookmark = 1 test is fixed in the SQL text, so the anime id is the only value bound and
     * the trailing count is 1.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-443753964,
        """
    |SELECT episodes._id, episodes.anime_id, episodes.url, episodes.name, episodes.scanlator, episodes.seen, episodes.bookmark, episodes.fillermark, episodes.last_second_seen, episodes.total_seconds, episodes.episode_number, episodes.source_order, episodes.date_fetch, episodes.date_upload, episodes.last_modified_at, episodes.version, episodes.is_syncing
    |FROM episodes
    |WHERE anime_id = ?
    |AND bookmark = 1
    """.trimMargin(), mapper, 1) { AnimesQueriesAction29(animeId, 2)(this) }

    /**
     * Gives the .sq file and query label as the query's text form.
     */
    override fun toString(): String = "episodes.sq:getBookmarkedEpisodesByAnimeId"
  }

  inner class GetEpisodeByIdQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("episodes", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("episodes", listener = listener)
    }

    /**
     * Selects the 17 columns with the episodes. prefix, in the order the getEpisodeById lambda
     * reads them.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1802959848,
        """
    |SELECT episodes._id, episodes.anime_id, episodes.url, episodes.name, episodes.scanlator, episodes.seen, episodes.bookmark, episodes.fillermark, episodes.last_second_seen, episodes.total_seconds, episodes.episode_number, episodes.source_order, episodes.date_fetch, episodes.date_upload, episodes.last_modified_at, episodes.version, episodes.is_syncing
    |FROM episodes
    |WHERE _id = ?
    """.trimMargin(), mapper, 1) {
      // Binds the primary key to the single placeholder at index 0.
      bindLong(0, id)
    }

    override fun toString(): String = "episodes.sq:getEpisodeById"
  }

  inner class GetEpisodeByUrlAndAnimeIdQuery<out T : Any>(
    public val episodeUrl: String,
    public val animeId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("episodes", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("episodes", listener = listener)
    }

    /**
     * The placeholder count 2 covers url and anime_id, in the order they appear in the WHERE
     * clause.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-9794374,
        """
    |SELECT episodes._id, episodes.anime_id, episodes.url, episodes.name, episodes.scanlator, episodes.seen, episodes.bookmark, episodes.fillermark, episodes.last_second_seen, episodes.total_seconds, episodes.episode_number, episodes.source_order, episodes.date_fetch, episodes.date_upload, episodes.last_modified_at, episodes.version, episodes.is_syncing
    |FROM episodes
    |WHERE url = ?
    |AND anime_id = ?
    """.trimMargin(), mapper, 2) {
      // episodeUrl goes to index 0 and animeId to index 1, matching url = ? AND anime_id = ?.
      bindString(0, episodeUrl)
      bindLong(1, animeId)
    }

    override fun toString(): String = "episodes.sq:getEpisodeByUrlAndAnimeId"
  }

  inner class GetEpisodeByUrlQuery<out T : Any>(
    public val url: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("episodes", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("episodes", listener = listener)
    }

    /**
     * Only url is tested, so rows under several anime can all come back from one call.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(57192514,
        """
    |SELECT episodes._id, episodes.anime_id, episodes.url, episodes.name, episodes.scanlator, episodes.seen, episodes.bookmark, episodes.fillermark, episodes.last_second_seen, episodes.total_seconds, episodes.episode_number, episodes.source_order, episodes.date_fetch, episodes.date_upload, episodes.last_modified_at, episodes.version, episodes.is_syncing
    |FROM episodes
    |WHERE url = ?
    """.trimMargin(), mapper, 1) {
      Extension_reposQueriesLambda5(url, 0)(this)
    }

    override fun toString(): String = "episodes.sq:getEpisodeByUrl"
  }

  inner class GetEpisodesByAnimeIdQuery<out T : Any>(
    public val animeId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("episodes", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("episodes", listener = listener)
    }

    /**
     * Uses the alias EP but returns the same column order as the unaliased queries, so the shared
     * cursor indices still line up.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(259871899,
        """
    |SELECT EP._id, EP.anime_id, EP.url, EP.name, EP.scanlator, EP.seen, EP.bookmark, EP.fillermark, EP.last_second_seen, EP.total_seconds, EP.episode_number, EP.source_order, EP.date_fetch, EP.date_upload, EP.last_modified_at, EP.version, EP.is_syncing
    |FROM episodes EP
    |WHERE EP.anime_id = ?
    """.trimMargin(), mapper, 1) {
      // The anime id fills the single placeholder in WHERE EP.anime_id = ?.
      bindLong(0, animeId)
    }

    override fun toString(): String = "episodes.sq:getEpisodesByAnimeId"
  }

  inner class GetFillermarkedEpisodesByAnimeIdQuery<out T : Any>(
    public val animeId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("episodes", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("episodes", listener = listener)
    }

    /**
     * Same shape as the bookmarked query, with fillermark = 1 fixed in the SQL and only the anime
     * id bound.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(2045500108,
        """
    |SELECT episodes._id, episodes.anime_id, episodes.url, episodes.name, episodes.scanlator, episodes.seen, episodes.bookmark, episodes.fillermark, episodes.last_second_seen, episodes.total_seconds, episodes.episode_number, episodes.source_order, episodes.date_fetch, episodes.date_upload, episodes.last_modified_at, episodes.version, episodes.is_syncing
    |FROM episodes
    |WHERE anime_id = ?
    |AND fillermark = 1
    """.trimMargin(), mapper, 1) { AnimesQueriesAction29(animeId, 2)(this) }

    override fun toString(): String = "episodes.sq:getFillermarkedEpisodesByAnimeId"
  }

  /**
   * Holds a merge id in the property named animeId.
   */
  inner class GetMergedEpisodesByAnimeIdQuery<out T : Any>(
    public val animeId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on both "episodes" and "merged" because its SQL reads both tables. insert and update
     * here emit only "episodes", so a change to merged reaches this query only through a
     * notification for that table.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("episodes", "merged", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("episodes", "merged", listener = listener)
    }

    /**
     * The inner select picks the merged rows for the id, and the join then pulls in their anime's
     * episodes; the outer WHERE repeats the same merge_id test. Example: if merged links anime 3
     * and 7 to merge id 10, passing 10 returns the episodes of anime 3 and 7.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1029613937,
        """
    |SELECT EP._id, EP.anime_id, EP.url, EP.name, EP.scanlator, EP.seen, EP.bookmark, EP.fillermark, EP.last_second_seen, EP.total_seconds, EP.episode_number, EP.source_order, EP.date_fetch, EP.date_upload, EP.last_modified_at, EP.version, EP.is_syncing
    |FROM (
    |    SELECT anime_id,merge_id FROM merged WHERE merge_id = ?
    |) AS A
    |JOIN episodes EP
    |ON EP.anime_id = A.anime_id
    |WHERE A.merge_id = ?
    """.trimMargin(), mapper, 2) {
      // The same value is bound twice, once for the subquery and once for the outer WHERE.
      bindLong(0, animeId)
      bindLong(1, animeId)
    }

    override fun toString(): String = "episodes.sq:getMergedEpisodesByAnimeId"
  }

  inner class GetScanlatorsByAnimeIdQuery<out T : Any>(
    public val animeId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("episodes", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("episodes", listener = listener)
    }

    /**
     * DISTINCT removes repeats, so forty episodes from two scanlators give two strings. The IS NOT
     * NULL filter means the getString(0)!! lambda in getScanlatorsByAnimeId never meets a null.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1539610315,
        """
    |SELECT DISTINCT episodes.scanlator
    |FROM episodes
    |WHERE anime_id = ?
    |AND scanlator IS NOT NULL
    """.trimMargin(), mapper, 1) { AnimesQueriesAction29(animeId, 2)(this) }

    override fun toString(): String = "episodes.sq:getScanlatorsByAnimeId"
  }

  inner class GetScanlatorsByMergeIdQuery<out T : Any>(
    public val mergeId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Joins merged, so it listens on that table as well as episodes.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("episodes", "merged", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("episodes", "merged", listener = listener)
    }

    /**
     * Joins merged to episodes by anime_id and keeps each non-null scanlator once. The filter
     * means the !! in getScanlatorsByMergeId never meets a null.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-903621226,
        """
    |SELECT DISTINCT EP.scanlator
    |FROM merged M
    |JOIN episodes EP
    |ON EP.anime_id = M.anime_id
    |WHERE M.merge_id = ?
    |AND EP.scanlator IS NOT NULL
    """.trimMargin(), mapper, 1) { AnimesQueriesAction29(mergeId, 2)(this) }

    /**
     * Gives the .sq file and query label as the query's text form.
     */
    override fun toString(): String = "episodes.sq:getScanlatorsByMergeId"
  }
}

/**
 * A mapper over the 17 episodes columns, in the order the episode queries select them.
 */
public typealias EpisodesMapper<R> = (
  _id: Long,
  anime_id: Long,
  url: String,
  name: String,
  scanlator: String?,
  seen: Boolean,
  bookmark: Boolean,
  fillermark: Boolean,
  last_second_seen: Long,
  total_seconds: Long,
  episode_number: Double,
  source_order: Long,
  date_fetch: Long,
  date_upload: Long,
  last_modified_at: Long,
  version: Long,
  is_syncing: Long,
) -> R

/**
 * Shared by the bookmarked and fillermarked readers. Indices 0 to 16 are fixed to the 17-column
 * SELECT list, and any NULL outside index 4 throws a NullPointerException at its !!.
 */
internal fun <R : Any> SqlCursor.readEpisode(mapper: EpisodesMapper<R>): R = mapper(
  getLong(0)!!,
  getLong(1)!!,
  getString(2)!!,
  getString(3)!!,
  getString(4),
  getBoolean(5)!!,
  getBoolean(6)!!,
  getBoolean(7)!!,
  getLong(8)!!,
  getLong(9)!!,
  getDouble(10)!!,
  getLong(11)!!,
  getLong(12)!!,
  getLong(13)!!,
  getLong(14)!!,
  getLong(15)!!,
  getLong(16)!!
)
