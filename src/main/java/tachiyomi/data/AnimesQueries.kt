/*
 * Reads, upserts and updates rows of the animes table through a SQLDelight Android driver, and
 * maps each selected row into a type the caller chooses. Most read methods pair an inner Query
 * class with a lambda. The class holds the bound arguments, supplies the SQL and subscribes to the
 * tables it reads. The lambda pulls the animes columns by position and decodes genre and update
 * strategy through animesAdapter. update, deleteAnimesNotInLibrary and setLibraryEpisodeFlags run
 * their statements and then call notifyQueries with the tables they touched, which makes the
 * listening Query objects re-run. The network insert is an ExecutableQuery that upserts its row
 * and reads it back inside one transaction.
 */
package tachiyomi.data

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.driver.android.AndroidSqliteDriver

import eu.kanade.tachiyomi.animesource.model.AnimeUpdateStrategy

import kotlin.jvm.functions.FunctionN

/**
 * Holds the driver through TransacterImpl, which supplies transaction, transactionWithResult and
 * notifyQueries. animesAdapter converts genre between its stored string and List<String>, and
 * update_strategy between its stored Long and AnimeUpdateStrategy.
 */
public class AnimesQueries(
  driver: AndroidSqliteDriver,
  public val animesAdapter: Animes.Adapter,
) : TransacterImpl(driver) {
  /**
   * Builds a lazy query for the row whose _id equals id, and nothing runs until the Query is
   * executed or observed. The mapper reads columns 0 to 25 by position, so its order must match
   * the SELECT list in GetAnimeByIdQuery. Columns declared non-null are read with !!, so a NULL in
   * one of them throws NullPointerException. genre is decoded only when present, while
   * update_strategy is always decoded from its Long.
   */
  public fun <T : Any> getAnimeById(
    id: Long,
    mapper: (
      _id: Long,
      source: Long,
      url: String,
      artist: String?,
      author: String?,
      description: String?,
      genre: List<String>?,
      title: String,
      status: Long,
      thumbnail_url: String?,
      favorite: Boolean,
      last_update: Long?,
      next_update: Long?,
      initialized: Boolean,
      viewer: Long,
      episode_flags: Long,
      cover_last_modified: Long,
      date_added: Long,
      filtered_scanlators: String?,
      update_strategy: AnimeUpdateStrategy,
      calculate_interval: Long,
      last_modified_at: Long,
      favorite_modified_at: Long?,
      version: Long,
      is_syncing: Long,
      notes: String,
    ) -> T,
  ): Query<T> = GetAnimeByIdQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6)?.let { animesAdapter.genreAdapter.decode(it) },
      cursor.getString(7)!!,
      cursor.getLong(8)!!,
      cursor.getString(9),
      cursor.getBoolean(10)!!,
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getBoolean(13)!!,
      cursor.getLong(14)!!,
      cursor.getLong(15)!!,
      cursor.getLong(16)!!,
      cursor.getLong(17)!!,
      cursor.getString(18),
      animesAdapter.update_strategyAdapter.decode(cursor.getLong(19)!!),
      cursor.getLong(20)!!,
      cursor.getLong(21)!!,
      cursor.getLong(22),
      cursor.getLong(23)!!,
      cursor.getLong(24)!!,
      cursor.getString(25)!!,
    )
  }

  /**
   * Finds library anime other than the given id whose titles contain title, ignoring case, and
   * reads a 27th column, chapter_count, at index 26. Example: title "one" with id 5 can match a
   * favorite titled "One Piece" with _id 9, but never row 5 itself. chapter_count is safe to read
   * with !! because the SQL wraps it in coalesce(..., 0).
   */
  public fun <T : Any> getDuplicateLibraryAnime(
    id: Long,
    title: String?,
    mapper: (
      _id: Long,
      source: Long,
      url: String,
      artist: String?,
      author: String?,
      description: String?,
      genre: List<String>?,
      title: String,
      status: Long,
      thumbnail_url: String?,
      favorite: Boolean,
      last_update: Long?,
      next_update: Long?,
      initialized: Boolean,
      viewer: Long,
      episode_flags: Long,
      cover_last_modified: Long,
      date_added: Long,
      filtered_scanlators: String?,
      update_strategy: AnimeUpdateStrategy,
      calculate_interval: Long,
      last_modified_at: Long,
      favorite_modified_at: Long?,
      version: Long,
      is_syncing: Long,
      notes: String,
      chapter_count: Long,
    ) -> T,
  ): Query<T> = GetDuplicateLibraryAnimeQuery(id, title) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6)?.let { animesAdapter.genreAdapter.decode(it) },
      cursor.getString(7)!!,
      cursor.getLong(8)!!,
      cursor.getString(9),
      cursor.getBoolean(10)!!,
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getBoolean(13)!!,
      cursor.getLong(14)!!,
      cursor.getLong(15)!!,
      cursor.getLong(16)!!,
      cursor.getLong(17)!!,
      cursor.getString(18),
      animesAdapter.update_strategyAdapter.decode(cursor.getLong(19)!!),
      cursor.getLong(20)!!,
      cursor.getLong(21)!!,
      cursor.getLong(22),
      cursor.getLong(23)!!,
      cursor.getLong(24)!!,
      cursor.getString(25)!!,
      cursor.getLong(26)!!,
    )
  }

  /**
   * Lists library anime whose next_update is at or after startOfDay and whose status is one of
   * statuses, earliest next_update first. Rows are mapped column for column the same way as in
   * getAnimeById.
   */
  public fun <T : Any> getUpcomingAnime(
    startOfDay: Long?,
    statuses: Collection<Long>,
    mapper: (
      _id: Long,
      source: Long,
      url: String,
      artist: String?,
      author: String?,
      description: String?,
      genre: List<String>?,
      title: String,
      status: Long,
      thumbnail_url: String?,
      favorite: Boolean,
      last_update: Long?,
      next_update: Long?,
      initialized: Boolean,
      viewer: Long,
      episode_flags: Long,
      cover_last_modified: Long,
      date_added: Long,
      filtered_scanlators: String?,
      update_strategy: AnimeUpdateStrategy,
      calculate_interval: Long,
      last_modified_at: Long,
      favorite_modified_at: Long?,
      version: Long,
      is_syncing: Long,
      notes: String,
    ) -> T,
  ): Query<T> = GetUpcomingAnimeQuery(startOfDay, statuses) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6)?.let { animesAdapter.genreAdapter.decode(it) },
      cursor.getString(7)!!,
      cursor.getLong(8)!!,
      cursor.getString(9),
      cursor.getBoolean(10)!!,
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getBoolean(13)!!,
      cursor.getLong(14)!!,
      cursor.getLong(15)!!,
      cursor.getLong(16)!!,
      cursor.getLong(17)!!,
      cursor.getString(18),
      animesAdapter.update_strategyAdapter.decode(cursor.getLong(19)!!),
      cursor.getLong(20)!!,
      cursor.getLong(21)!!,
      cursor.getLong(22),
      cursor.getLong(23)!!,
      cursor.getLong(24)!!,
      cursor.getString(25)!!,
    )
  }

  /**
   * Looks a row up by its source and url. The inner query's constructor takes url before source,
   * and the call passes them in that order.
   */
  public fun <T : Any> getAnimeByUrlAndSource(
    source: Long,
    url: String,
    mapper: (
      _id: Long,
      source: Long,
      url: String,
      artist: String?,
      author: String?,
      description: String?,
      genre: List<String>?,
      title: String,
      status: Long,
      thumbnail_url: String?,
      favorite: Boolean,
      last_update: Long?,
      next_update: Long?,
      initialized: Boolean,
      viewer: Long,
      episode_flags: Long,
      cover_last_modified: Long,
      date_added: Long,
      filtered_scanlators: String?,
      update_strategy: AnimeUpdateStrategy,
      calculate_interval: Long,
      last_modified_at: Long,
      favorite_modified_at: Long?,
      version: Long,
      is_syncing: Long,
      notes: String,
    ) -> T,
  ): Query<T> = GetAnimeByUrlAndSourceQuery(url, source) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6)?.let { animesAdapter.genreAdapter.decode(it) },
      cursor.getString(7)!!,
      cursor.getLong(8)!!,
      cursor.getString(9),
      cursor.getBoolean(10)!!,
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getBoolean(13)!!,
      cursor.getLong(14)!!,
      cursor.getLong(15)!!,
      cursor.getLong(16)!!,
      cursor.getLong(17)!!,
      cursor.getString(18),
      animesAdapter.update_strategyAdapter.decode(cursor.getLong(19)!!),
      cursor.getLong(20)!!,
      cursor.getLong(21)!!,
      cursor.getLong(22),
      cursor.getLong(23)!!,
      cursor.getLong(24)!!,
      cursor.getString(25)!!,
    )
  }

  /**
   * Returns only library rows (favorite = 1) of the given source, so that source's non-library
   * rows are left out.
   */
  public fun <T : Any> getFavoriteBySourceId(
    sourceId: Long,
    mapper: (
      _id: Long,
      source: Long,
      url: String,
      artist: String?,
      author: String?,
      description: String?,
      genre: List<String>?,
      title: String,
      status: Long,
      thumbnail_url: String?,
      favorite: Boolean,
      last_update: Long?,
      next_update: Long?,
      initialized: Boolean,
      viewer: Long,
      episode_flags: Long,
      cover_last_modified: Long,
      date_added: Long,
      filtered_scanlators: String?,
      update_strategy: AnimeUpdateStrategy,
      calculate_interval: Long,
      last_modified_at: Long,
      favorite_modified_at: Long?,
      version: Long,
      is_syncing: Long,
      notes: String,
    ) -> T,
  ): Query<T> = GetFavoriteBySourceIdQuery(sourceId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6)?.let { animesAdapter.genreAdapter.decode(it) },
      cursor.getString(7)!!,
      cursor.getLong(8)!!,
      cursor.getString(9),
      cursor.getBoolean(10)!!,
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getBoolean(13)!!,
      cursor.getLong(14)!!,
      cursor.getLong(15)!!,
      cursor.getLong(16)!!,
      cursor.getLong(17)!!,
      cursor.getString(18),
      animesAdapter.update_strategyAdapter.decode(cursor.getLong(19)!!),
      cursor.getLong(20)!!,
      cursor.getLong(21)!!,
      cursor.getLong(22),
      cursor.getLong(23)!!,
      cursor.getLong(24)!!,
      cursor.getString(25)!!,
    )
  }

  /**
   * Upserts an anime fetched from a source and returns the row as stored. For an existing
   * non-library row, updateTitle, updateCover and updateDetails decide whether title,
   * thumbnail_url and the detail columns (artist, author, description, genre, status, initialized)
   * take the new values. The result is an ExecutableQuery, so it has no table listeners and does
   * its work once per execute call.
   */
  public fun <T : Any> insertNetworkAnime(source: Long, url: String, artist: String?, author: String?,
      description: String?, genre: List<String>?, title: String, status: Long, thumbnailUrl: String?,
      favorite: Boolean, lastUpdate: Long?, nextUpdate: Long?, initialized: Boolean,
      viewerFlags: Long, chapterFlags: Long, coverLastModified: Long, dateAdded: Long,
      updateStrategy: AnimeUpdateStrategy, calculateInterval: Long, version: Long,
      updateTitle: Boolean, updateCover: Boolean, updateDetails: Boolean,
      mapper: (
        _id: Long,
        source: Long,
        url: String,
        artist: String?,
        author: String?,
        description: String?,
        genre: List<String>?,
        title: String,
        status: Long,
        thumbnail_url: String?,
        favorite: Boolean,
        last_update: Long?,
        next_update: Long?,
        initialized: Boolean,
        viewer: Long,
        episode_flags: Long,
        cover_last_modified: Long,
        date_added: Long,
        filtered_scanlators: String?,
        update_strategy: AnimeUpdateStrategy,
        calculate_interval: Long,
        last_modified_at: Long,
        favorite_modified_at: Long?,
        version: Long,
        is_syncing: Long,
        notes: String,
      ) -> T): ExecutableQuery<T> = InsertNetworkAnimeQuery(source, url,
      artist, author, description, genre, title, status, thumbnailUrl, favorite, lastUpdate,
      nextUpdate, initialized, viewerFlags, chapterFlags, coverLastModified, dateAdded,
      updateStrategy, calculateInterval, version, updateTitle, updateCover, updateDetails) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6)?.let { animesAdapter.genreAdapter.decode(it) },
      cursor.getString(7)!!,
      cursor.getLong(8)!!,
      cursor.getString(9),
      cursor.getBoolean(10)!!,
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getBoolean(13)!!,
      cursor.getLong(14)!!,
      cursor.getLong(15)!!,
      cursor.getLong(16)!!,
      cursor.getLong(17)!!,
      cursor.getString(18),
      animesAdapter.update_strategyAdapter.decode(cursor.getLong(19)!!),
      cursor.getLong(20)!!,
      cursor.getLong(21)!!,
      cursor.getLong(22),
      cursor.getLong(23)!!,
      cursor.getLong(24)!!,
      cursor.getString(25)!!,
    )
  }

  /**
   * Returns just the _id for a url and source pair. The ON CONFLICT (url, source) clause in
   * InsertNetworkAnimeQuery needs a unique index on those two columns, so at most one row comes
   * back.
   */
  public fun getIdByUrlAndSource(url: String, source: Long): Query<Long> =
      GetIdByUrlAndSourceQuery(url, source) { cursor -> EhQueriesLambda0(9)(cursor) as Long }

  /**
   * Rows are read by AnimesQueriesCursorMapper, in the column order of the other anime queries.
   */
  @Suppress("UNCHECKED_CAST")
  public fun <T : Any> getBySource(source: Long, mapper: AnimesMapper<T>): Query<T> =
      GetBySourceQuery(source, AnimesQueriesCursorMapper(mapper as FunctionN<Any>, this, 0) as (SqlCursor) -> T)

  /**
   * Selects only source and url for every row, with no filter. It registers on the animes table,
   * so observers re-run after any notified change to that table.
   */
  public fun getAllAnimeSourceAndUrl(): Query<GetAllAnimeSourceAndUrl> = Query(31936245, arrayOf("animes"),
      driver, "animes.sq", "getAllAnimeSourceAndUrl", """
  |SELECT animes.source, animes.url
  |FROM animes
  """.trimMargin()) { cursor -> AnimesQueriesQueryBinder(AnimesQueriesFunction3(0), 0)(cursor) as GetAllAnimeSourceAndUrl }

  /**
   * Counts library anime per source, and a source with no favorites gets no row rather than a
   * count of zero. Example: favorites from sources 1, 1 and 7 give the rows (1, 2) and (7, 1).
   */
  public fun getSourceIdWithFavoriteCount(): Query<GetSourceIdWithFavoriteCount> = Query(-1986441000,
      arrayOf("animes"), driver, "animes.sq", "getSourceIdWithFavoriteCount", """
  |SELECT source, count(*)
  |FROM animes
  |WHERE favorite = 1
  |GROUP BY source
  """.trimMargin()) { cursor -> AnimesQueriesAction29(AnimesQueriesFunction3(2), 0)(cursor) as GetSourceIdWithFavoriteCount }

  /**
   * Counts, per source, the anime that are not in the library.
   */
  public fun getSourceIdsWithNonLibraryAnime(): Query<GetSourceIdsWithNonLibraryAnime> = Query(1922895273,
      arrayOf("animes"), driver, "animes.sq", "getSourceIdsWithNonLibraryAnime", """
  |SELECT source, count(*) AS anime_count
  |FROM animes
  |WHERE favorite = 0
  |GROUP BY source
  """.trimMargin()) { cursor -> AnimesQueriesAction29(AnimesQueriesFunction3(3), 1)(cursor) as GetSourceIdsWithNonLibraryAnime }

  /**
   * Partial update of one row by _id. Every column argument is optional, and a null leaves that
   * column as it is because each SET uses coalesce(?, column), so this method cannot write NULL
   * into a column. genre and updateStrategy arrive already in their stored forms (String and
   * Long), since they are bound without animesAdapter. Example: a call with title = "X", every
   * other field null and id = 3 changes only the title of row 3.
   */
  public fun update(
    source: Long?,
    url: String?,
    artist: String?,
    author: String?,
    description: String?,
    genre: String?,
    title: String?,
    status: Long?,
    thumbnailUrl: String?,
    favorite: Boolean?,
    lastUpdate: Long?,
    nextUpdate: Long?,
    initialized: Boolean?,
    viewer: Long?,
    episodeFlags: Long?,
    coverLastModified: Long?,
    dateAdded: Long?,
    updateStrategy: Long?,
    calculateInterval: Long?,
    version: Long?,
    isSyncing: Long?,
    notes: String?,
    id: Long,
  ) {
    // Runs a fixed statement with 23 parameters: 22 SET values, then the _id in the WHERE clause.
    // If no row has that _id, nothing changes and no error is raised.
    driver.execute(492023073, """
        |UPDATE animes SET
        |    source = coalesce(?, source),
        |    url = coalesce(?, url),
        |    artist = coalesce(?, artist),
        |    author = coalesce(?, author),
        |    description = coalesce(?, description),
        |    genre = coalesce(?, genre),
        |    title = coalesce(?, title),
        |    status = coalesce(?, status),
        |    thumbnail_url = coalesce(?, thumbnail_url),
        |    favorite = coalesce(?, favorite),
        |    last_update = coalesce(?, last_update),
        |    next_update = coalesce(?, next_update),
        |    initialized = coalesce(?, initialized),
        |    viewer = coalesce(?, viewer),
        |    episode_flags = coalesce(?, episode_flags),
        |    cover_last_modified = coalesce(?, cover_last_modified),
        |    date_added = coalesce(?, date_added),
        |    update_strategy = coalesce(?, update_strategy),
        |    calculate_interval = coalesce(?, calculate_interval),
        |    version = coalesce(?, version),
        |    is_syncing = coalesce(?, is_syncing),
        |    notes = coalesce(?, notes)
        |WHERE _id = ?
        """.trimMargin(), 23) {
          // Bind indexes start at 0 and follow the order of the ? marks in the SQL. Adding or
          // reordering a SET line means shifting every later index and changing the parameter
          // count of 23.
          bindLong(0, source)
          bindString(1, url)
          bindString(2, artist)
          bindString(3, author)
          bindString(4, description)
          bindString(5, genre)
          bindString(6, title)
          bindLong(7, status)
          bindString(8, thumbnailUrl)
          // A nullable Boolean becomes NULL, 1 or 0. NULL keeps the stored favorite through
          // coalesce, 1 puts the row in the library and 0 takes it out.
          bindLong(9, if (favorite == null) null else if (favorite) 1L else 0L)
          bindLong(10, lastUpdate)
          bindLong(11, nextUpdate)
          // initialized uses the same three-way mapping, so null leaves the stored flag alone.
          bindLong(12, if (initialized == null) null else if (initialized) 1L else 0L)
          bindLong(13, viewer)
          bindLong(14, episodeFlags)
          bindLong(15, coverLastModified)
          bindLong(16, dateAdded)
          bindLong(17, updateStrategy)
          bindLong(18, calculateInterval)
          bindLong(19, version)
          bindLong(20, isSyncing)
          bindString(21, notes)
          // The _id is bound last because the WHERE marker is the final ? in the statement.
          bindLong(22, id)
        }
    // Tells every query listening on animes to re-run, and it does so even when no row matched the
    // _id.
    notifyQueries(492023073) { emit ->
      emit("animes")
    }
  }

  /**
   * Removes the anime that are not in the library, with their episodes and history.
   */
  public fun deleteAnimesNotInLibrary() {
    // The three deletes commit together or not at all. A failure part way cannot leave episodes
    // whose anime row is gone, or history pointing at deleted episodes.
    transaction {
      // History is deleted first because it finds its rows by joining episodes to animes with
      // favorite = 0. That join would find nothing once those episodes or anime rows were gone.
      driver.execute(492023074, """
          |DELETE FROM history WHERE episode_id IN (
          |    SELECT episodes._id FROM episodes JOIN animes ON episodes.anime_id = animes._id WHERE animes.favorite = 0
          |)
          """.trimMargin(), 0)
      // Episodes come next, still found through the anime rows that are about to be removed.
      driver.execute(492023075, "DELETE FROM episodes WHERE anime_id IN (SELECT _id FROM animes WHERE favorite = 0)", 0)
      // The anime rows are removed last, once no other statement selects through them.
      driver.execute(492023076, "DELETE FROM animes WHERE favorite = 0", 0)
    }
    // This runs after the transaction block has returned, so listeners re-query only committed
    // data.
    notifyQueries(492023076) { emit ->
      emit("animes")
      // episodes and history are emitted as well because rows were deleted from them, so queries
      // registered on those tables also refresh.
      emit("episodes")
      emit("history")
    }
  }

  /** Gives every library anime the episode list settings [episodeFlags] (filters, sort and display). */
  public fun setLibraryEpisodeFlags(episodeFlags: Long) {
    // Only favorite = 1 rows are overwritten, so anime outside the library keep their own
    // episode_flags. The whole Long replaces the old value, with no merging of single flag bits.
    driver.execute(-1146349285, """UPDATE animes SET episode_flags = ? WHERE favorite = 1""", 1) {
      bindLong(0, episodeFlags)
    }
    notifyQueries(-1146349285) { emit ->
      emit("animes")
    }
  }

  /**
   * Query for every row of one source. Like the other inner query classes, it keeps its arguments
   * as fields, registers listeners on the tables its SQL reads and rebuilds its result whenever
   * those tables are notified.
   */
  public inner class GetBySourceQuery<out T : Any>(
    public val source: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listening on animes means that update, setLibraryEpisodeFlags and deleteAnimesNotInLibrary,
     * which all emit that table, make this query re-run.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("animes", listener = listener)
    }

    /**
     * Must name the same tables as addListener, so the listener is fully detached.
     */
    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("animes", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1847456881, """
    |SELECT animes._id, animes.source, animes.url, animes.artist, animes.author, animes.description, animes.genre, animes.title, animes.status, animes.thumbnail_url, animes.favorite, animes.last_update, animes.next_update, animes.initialized, animes.viewer, animes.episode_flags, animes.cover_last_modified, animes.date_added, animes.filtered_scanlators, animes.update_strategy, animes.calculate_interval, animes.last_modified_at, animes.favorite_modified_at, animes.version, animes.is_syncing, animes.notes
    |FROM animes
    |WHERE source = ?
    """.trimMargin(), mapper, 1) { AnimesQueriesAction29(source, 2)(this) }

    override fun toString(): String = "animes.sq:getBySource"
  }

  /**
   * Lookup by _id, where an id with no matching row gives an empty result rather than an error.
   */
  public inner class GetAnimeByIdQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("animes", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("animes", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(155925000, """
    |SELECT animes._id, animes.source, animes.url, animes.artist, animes.author, animes.description, animes.genre, animes.title, animes.status, animes.thumbnail_url, animes.favorite, animes.last_update, animes.next_update, animes.initialized, animes.viewer, animes.episode_flags, animes.cover_last_modified, animes.date_added, animes.filtered_scanlators, animes.update_strategy, animes.calculate_interval, animes.last_modified_at, animes.favorite_modified_at, animes.version, animes.is_syncing, animes.notes
    |FROM animes
    |WHERE _id = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, id)
    }

    override fun toString(): String = "animes.sq:getAnimeById"
  }

  /**
   * Its result depends on three tables, and the query keeps both search arguments as fields.
   */
  public inner class GetDuplicateLibraryAnimeQuery<out T : Any>(
    public val id: Long,
    public val title: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registering on episodes and excluded_scanlators as well as animes lets chapter_count refresh
     * when episodes change or a scanlator is excluded, not only when anime rows change.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("animes", "episodes", "excluded_scanlators", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("animes", "episodes", "excluded_scanlators", listener = listener)
    }

    /**
     * The duplicates CTE picks library rows other than the given id whose lowercased title
     * contains the lowercased search text. chapter_counts counts each duplicate's episodes but
     * drops those whose scanlator is listed in excluded_scanlators for that anime. The LEFT JOIN
     * leaves ES.scanlator NULL only when no exclusion matches. The final LEFT JOIN keeps
     * duplicates with no counted episodes, and coalesce turns their missing count into 0. Example:
     * 12 episodes, 4 of them by an excluded scanlator, give a chapter_count of 8.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1435333062, """
    |WITH
    |duplicates AS (
    |    SELECT animes._id, animes.source, animes.url, animes.artist, animes.author, animes.description, animes.genre, animes.title, animes.status, animes.thumbnail_url, animes.favorite, animes.last_update, animes.next_update, animes.initialized, animes.viewer, animes.episode_flags, animes.cover_last_modified, animes.date_added, animes.filtered_scanlators, animes.update_strategy, animes.calculate_interval, animes.last_modified_at, animes.favorite_modified_at, animes.version, animes.is_syncing, animes.notes
    |    FROM animes
    |    WHERE favorite = 1
    |    AND _id != ?
    |    AND lower(title) LIKE '%' || lower(?) || '%'
    |),
    |chapter_counts AS (
    |    SELECT
    |        M._id AS manga_id,
    |        count(*) AS chapter_count
    |    FROM duplicates M
    |    JOIN episodes C
    |    ON M._id = C.anime_id
    |    LEFT JOIN excluded_scanlators ES
    |    ON C.anime_id = ES.anime_id
    |    AND C.scanlator = ES.scanlator
    |    WHERE ES.scanlator IS NULL
    |    GROUP BY M._id
    |)
    |SELECT
    |    M._id, M.source, M.url, M.artist, M.author, M.description, M.genre, M.title, M.status, M.thumbnail_url, M.favorite, M.last_update, M.next_update, M.initialized, M.viewer, M.episode_flags, M.cover_last_modified, M.date_added, M.filtered_scanlators, M.update_strategy, M.calculate_interval, M.last_modified_at, M.favorite_modified_at, M.version, M.is_syncing, M.notes,
    |    coalesce(CC.chapter_count, 0) AS chapter_count
    |FROM duplicates M
    |LEFT JOIN chapter_counts CC
    |ON M._id = CC.manga_id
    """.trimMargin(), mapper, 2) {
      // id fills the _id != ? test in the duplicates CTE.
      bindLong(0, id)
      // A null title makes lower(?) NULL, so the LIKE pattern is NULL and no row matches. The
      // characters % and _ inside the title act as LIKE wildcards.
      bindString(1, title)
    }

    override fun toString(): String = "animes.sq:getDuplicateLibraryAnime"
  }

  /**
   * Its SQL text depends on how many statuses there are, so execute builds the text on each call.
   */
  public inner class GetUpcomingAnimeQuery<out T : Any>(
    public val startOfDay: Long?,
    public val statuses: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("animes", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("animes", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // createArguments gives a parenthesised list with one ? per status, and that list is spliced
      // into the IN clause.
      val statusesIndexes = createArguments(count = statuses.size)
      // The identifier is null because the statement text changes with the number of statuses, so
      // it cannot be cached as one prepared statement under a fixed id. The parameter count is 1 +
      // statuses.size. A null startOfDay makes next_update >= NULL unknown for every row, so the
      // result is empty.
      return driver.executeQuery(null, """
          |SELECT animes._id, animes.source, animes.url, animes.artist, animes.author, animes.description, animes.genre, animes.title, animes.status, animes.thumbnail_url, animes.favorite, animes.last_update, animes.next_update, animes.initialized, animes.viewer, animes.episode_flags, animes.cover_last_modified, animes.date_added, animes.filtered_scanlators, animes.update_strategy, animes.calculate_interval, animes.last_modified_at, animes.favorite_modified_at, animes.version, animes.is_syncing, animes.notes
          |FROM animes
          |WHERE next_update >= ?
          |AND favorite = 1
          |AND status IN $statusesIndexes
          |ORDER BY next_update ASC
          """.trimMargin(), mapper, 1 + statuses.size) {
            // startOfDay fills the first ?, and the statuses follow from index 1 in iteration
            // order, matching the markers inside IN.
            bindLong(0, startOfDay)
            statuses.forEachIndexed { index, statuses_ ->
              bindLong(index + 1, statuses_)
            }
          }
    }

    override fun toString(): String = "animes.sq:getUpcomingAnime"
  }

  /**
   * Matches url and source exactly and caps the result at one row.
   */
  public inner class GetAnimeByUrlAndSourceQuery<out T : Any>(
    public val url: String,
    public val source: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("animes", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("animes", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1257799472, """
    |SELECT animes._id, animes.source, animes.url, animes.artist, animes.author, animes.description, animes.genre, animes.title, animes.status, animes.thumbnail_url, animes.favorite, animes.last_update, animes.next_update, animes.initialized, animes.viewer, animes.episode_flags, animes.cover_last_modified, animes.date_added, animes.filtered_scanlators, animes.update_strategy, animes.calculate_interval, animes.last_modified_at, animes.favorite_modified_at, animes.version, animes.is_syncing, animes.notes
    |FROM animes
    |WHERE url = ?
    |AND source = ?
    |LIMIT 1
    """.trimMargin(), mapper, 2) {
      // url is bound before source, in the order the WHERE clause lists them.
      bindString(0, url)
      bindLong(1, source)
    }

    override fun toString(): String = "animes.sq:getAnimeByUrlAndSource"
  }

  public inner class GetIdByUrlAndSourceQuery<out T : Any>(
    public val url: String,
    public val source: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("animes", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("animes", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-324187610, """
    |SELECT animes._id
    |FROM animes
    |WHERE url = ?
    |AND source = ?
    """.trimMargin(), mapper, 2) {
      bindString(0, url)
      bindLong(1, source)
    }

    override fun toString(): String = "animes.sq:getIdByUrlAndSource"
  }

  /**
   * Returns library rows of one source. The argument is named sourceId, but it is bound to the
   * source column.
   */
  public inner class GetFavoriteBySourceIdQuery<out T : Any>(
    public val sourceId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("animes", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("animes", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1722221927, """
    |SELECT animes._id, animes.source, animes.url, animes.artist, animes.author, animes.description, animes.genre, animes.title, animes.status, animes.thumbnail_url, animes.favorite, animes.last_update, animes.next_update, animes.initialized, animes.viewer, animes.episode_flags, animes.cover_last_modified, animes.date_added, animes.filtered_scanlators, animes.update_strategy, animes.calculate_interval, animes.last_modified_at, animes.favorite_modified_at, animes.version, animes.is_syncing, animes.notes
    |FROM animes
    |WHERE favorite = 1
    |AND source = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, sourceId)
    }

    override fun toString(): String = "animes.sq:getFavoriteBySourceId"
  }

  /**
   * Holds every value of one upsert. Besides the 20 column values, three Boolean switches decide
   * which groups of columns an existing row takes from the new data.
   */
  public inner class InsertNetworkAnimeQuery<out T : Any>(
    public val source: Long,
    public val url: String,
    public val artist: String?,
    public val author: String?,
    public val description: String?,
    public val genre: List<String>?,
    public val title: String,
    public val status: Long,
    public val thumbnailUrl: String?,
    public val favorite: Boolean,
    public val lastUpdate: Long?,
    public val nextUpdate: Long?,
    public val initialized: Boolean,
    public val viewerFlags: Long,
    public val chapterFlags: Long,
    public val coverLastModified: Long,
    public val dateAdded: Long,
    public val updateStrategy: AnimeUpdateStrategy,
    public val calculateInterval: Long,
    public val version: Long,
    public val updateTitle: Boolean,
    public val updateCover: Boolean,
    public val updateDetails: Boolean,
    mapper: (SqlCursor) -> T,
  ) : ExecutableQuery<T>(mapper) {
    /**
     * Runs the upsert and the read-back in one transaction, so the SELECT sees the row this call
     * just wrote. On a (url, source) conflict the DO UPDATE runs only when the stored favorite
     * is 0. A library favorite is left as it is and its stored values are
     * returned. The SET expressions read the row's values from before the update, so
     * last_modified_at is compared against the old data. It changes only when a compared field
     * differs, and IS NOT treats two NULLs as equal. A new row takes last_modified_at from
     * UNIXEPOCH(), while version is overwritten on every update.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = transactionWithResult {
      // Insert the new record, or refresh the existing one
      driver.execute(-607198330, """INSERT INTO animes (source, url, artist, author, description, genre, title, status, thumbnail_url, favorite, last_update, next_update, initialized, viewer, episode_flags, cover_last_modified, date_added, update_strategy, calculate_interval, last_modified_at, version)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, UNIXEPOCH(), ?)
    |ON CONFLICT (url, source)
    |DO UPDATE SET 
    |    title = CASE WHEN ?21 THEN excluded.title ELSE title END,
    |    thumbnail_url = CASE WHEN ?22 THEN excluded.thumbnail_url ELSE thumbnail_url END,
    |    artist = CASE WHEN ?23 THEN excluded.artist ELSE artist END,
    |    author = CASE WHEN ?23 THEN excluded.author ELSE author END,
    |    description = CASE WHEN ?23 THEN excluded.description ELSE description END,
    |    genre = CASE WHEN ?23 THEN excluded.genre ELSE genre END,
    |    status = CASE WHEN ?23 THEN excluded.status ELSE status END,
    |    initialized = CASE WHEN ?23 THEN excluded.initialized ELSE initialized END,
    |    version = excluded.version
    |    -- Update last_modified_at if any field was actually updated
    |    , last_modified_at = CASE
    |        WHEN
    |            excluded.artist IS NOT artist
    |            OR excluded.author IS NOT author
    |            OR excluded.description IS NOT description
    |            OR excluded.genre IS NOT genre
    |            OR excluded.title IS NOT title
    |            OR excluded.status IS NOT status
    |            OR excluded.thumbnail_url IS NOT thumbnail_url
    |            OR excluded.initialized IS NOT initialized
    |        THEN UNIXEPOCH('subsec')
    |        ELSE last_modified_at
    |    END
    |WHERE favorite = 0
    """.trimMargin(), 23) {
		  // Indexes 0 to 19 fill the 20 plain ? markers of VALUES in column order.
		  // last_modified_at has no marker because UNIXEPOCH() supplies its value.
		  bindLong(0, source)
		  bindString(1, url)
		  bindString(2, artist)
		  bindString(3, author)
		  bindString(4, description)
		  // genre is stored as the adapter's encoded string, or NULL when the list is null. The IS
		  // NOT genre test on conflict therefore compares encoded strings.
		  bindString(5, genre?.let(animesAdapter.genreAdapter::encode))
		  bindString(6, title)
		  bindLong(7, status)
		  bindString(8, thumbnailUrl)
		  // favorite, initialized and the three switches are all stored as 1 or 0.
		  bindLong(9, if (favorite) 1L else 0L)
		  bindLong(10, lastUpdate)
		  bindLong(11, nextUpdate)
		  bindLong(12, if (initialized) 1L else 0L)
		  bindLong(13, viewerFlags)
		  bindLong(14, chapterFlags)
		  bindLong(15, coverLastModified)
		  bindLong(16, dateAdded)
		  // The strategy is stored as the Long that the adapter encodes.
		  bindLong(17, animesAdapter.update_strategyAdapter.encode(updateStrategy))
		  bindLong(18, calculateInterval)
		  bindLong(19, version)
		  // Index 20 becomes SQLite parameter ?21, because the driver counts from 0 and SQLite
		  // counts from 1, and updateCover and updateDetails follow as ?22 and ?23. Example:
		  // updateTitle false binds 0, so CASE WHEN ?21 keeps the stored title.
		  bindLong(20, if (updateTitle) 1L else 0L)
		  bindLong(21, if (updateCover) 1L else 0L)
		  // ?23 is read by six SET lines, so this one switch covers artist, author, description,
		  // genre, status and initialized together.
		  bindLong(22, if (updateDetails) 1L else 0L)
	  }
      // Return the stored record
      driver.executeQuery(null, """
    |SELECT animes._id, animes.source, animes.url, animes.artist, animes.author, animes.description, animes.genre, animes.title, animes.status, animes.thumbnail_url, animes.favorite, animes.last_update, animes.next_update, animes.initialized, animes.viewer, animes.episode_flags, animes.cover_last_modified, animes.date_added, animes.filtered_scanlators, animes.update_strategy, animes.calculate_interval, animes.last_modified_at, animes.favorite_modified_at, animes.version, animes.is_syncing, animes.notes
    |FROM animes
    |WHERE source = ?
    |AND url = ?
    |LIMIT 1
    """.trimMargin(), mapper, 2) {
        // Finds the row by the same source and url that were just upserted, binding source first
        // to match this WHERE clause. LIMIT 1 stops after the single matching row.
        bindLong(0, source)
        bindString(1, url)
      }
    }

    override fun toString(): String = "animes.sq:insertNetworkAnime"
  }

}

/**
 * A mapper over the 26 animes columns, in the order the anime queries select them.
 */
public typealias AnimesMapper<T> = (
  _id: Long,
  source: Long,
  url: String,
  artist: String?,
  author: String?,
  description: String?,
  genre: List<String>?,
  title: String,
  status: Long,
  thumbnail_url: String?,
  favorite: Boolean,
  last_update: Long?,
  next_update: Long?,
  initialized: Boolean,
  viewer: Long,
  episode_flags: Long,
  cover_last_modified: Long,
  date_added: Long,
  filtered_scanlators: String?,
  update_strategy: AnimeUpdateStrategy,
  calculate_interval: Long,
  last_modified_at: Long,
  favorite_modified_at: Long?,
  version: Long,
  is_syncing: Long,
  notes: String,
) -> T
