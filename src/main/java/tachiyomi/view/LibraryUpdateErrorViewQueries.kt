package tachiyomi.view

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver

public class LibraryUpdateErrorViewQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /** The last library update's failures: each anime's title with the message it failed with. */
  public fun <T : Any> errors(mapper: (_id: Long, animeId: Long, title: String, message: String) -> T): Query<T> = Query(
    -1_012_012, arrayOf("libraryUpdateError", "libraryUpdateErrorMessage", "animes"), driver, "libraryUpdateErrorView.sq",
    "errors", "SELECT _id, animeId, title, message FROM libraryUpdateErrorView ORDER BY title",
  ) { mapper(it.getLong(0)!!, it.getLong(1)!!, it.getString(2)!!, it.getString(3)!!) }
}
