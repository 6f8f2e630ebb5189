/*
 * Reads and inserts rows of extension_repos, whose five columns are passed to a caller-supplied
 * mapper in table order. There are three reads: by base_url, by signing_key_fingerprint and over
 * all rows, and all of them listen on extension_repos. Insert notifies that same table after
 * running, so live reads run again once a repo is added. Only short_name is read without !!, so a
 * NULL in any other column throws NullPointerException during mapping.
 */
package tachiyomi.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.driver.android.AndroidSqliteDriver

public class Extension_reposQueries(
  driver: AndroidSqliteDriver,
) : TransacterImpl(driver) {
  public fun <T : Any> findOne(base_url: String, mapper: (
    base_url: String,
    name: String,
    short_name: String?,
    website: String,
    signing_key_fingerprint: String,
  ) -> T): Query<T> = FindOneQuery(base_url) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3)!!,
      cursor.getString(4)!!
    )
  }

  public fun <T : Any> findOneBySigningKeyFingerprint(fingerprint: String, mapper: (
    base_url: String,
    name: String,
    short_name: String?,
    website: String,
    signing_key_fingerprint: String,
  ) -> T): Query<T> = FindOneBySigningKeyFingerprintQuery(fingerprint) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3)!!,
      cursor.getString(4)!!
    )
  }

  /**
   * Unlike the filtered reads, findAll needs no bound parameters, so it uses the library's Query
   * factory with its identifier, the watched table, the file name and a label instead of a
   * dedicated inner class.
   */
  public fun <T : Any> findAll(mapper: (
    base_url: String,
    name: String,
    short_name: String?,
    website: String,
    signing_key_fingerprint: String,
  ) -> T): Query<T> = Query(633968516, arrayOf("extension_repos"), driver, "extension_repos.sq", "findAll", """
  |SELECT extension_repos.base_url, extension_repos.name, extension_repos.short_name, extension_repos.website, extension_repos.signing_key_fingerprint
  |FROM extension_repos
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3)!!,
      cursor.getString(4)!!
    )
  }

  public fun insert(
    base_url: String,
    name: String,
    short_name: String?,
    website: String,
    signing_key_fingerprint: String,
  ) {
    // The five placeholders are bound by index 0 to 4 in the order of the column list, so changing
    // one order without the other stores values in the wrong columns.
    driver.execute(-1828555555, """
        |INSERT INTO extension_repos(base_url, name, short_name, website, signing_key_fingerprint)
        |VALUES (?, ?, ?, ?, ?)
        """.trimMargin(), 5) {
          bindString(0, base_url)
          bindString(1, name)
          // short_name may be null; bindString takes a nullable String and binds NULL in that
          // case.
          bindString(2, short_name)
          bindString(3, website)
          bindString(4, signing_key_fingerprint)
        }
    // Notification runs after the insert with the same identifier, so listeners on extension_repos
    // see the new row when they query again; if execute throws, no notification happens.
    notifyQueries(-1828555555) { emit ->
      emit("extension_repos")
    }
  }

  public inner class FindOneQuery<out T : Any>(
    public val base_url: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("extension_repos", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("extension_repos", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      return driver.executeQuery(633982025,
      """
      |SELECT extension_repos.base_url, extension_repos.name, extension_repos.short_name, extension_repos.website, extension_repos.signing_key_fingerprint
      |FROM extension_repos
      |WHERE base_url = ?
      """.trimMargin(), mapper, 1) {
        // The value is bound at index 0, the only placeholder, matching the parameter count of 1
        // passed above.
        bindString(0, base_url)
      }
    }

    override fun toString(): String = "extension_repos.sq:findOne"
  }

  public inner class FindOneBySigningKeyFingerprintQuery<out T : Any>(
    public val fingerprint: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("extension_repos", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("extension_repos", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // Has the same shape as FindOneQuery but filters on signing_key_fingerprint and uses its own
      // cache identifier.
      return driver.executeQuery(-1455378742,
      """
      |SELECT extension_repos.base_url, extension_repos.name, extension_repos.short_name, extension_repos.website, extension_repos.signing_key_fingerprint
      |FROM extension_repos
      |WHERE signing_key_fingerprint = ?
      """.trimMargin(), mapper, 1) {
        bindString(0, fingerprint)
      }
    }

    override fun toString(): String = "extension_repos.sq:findOneBySigningKeyFingerprint"
  }
}
