/*
 * Reads and changes the categories table, and on delete the animes_categories links too. The
 * category queries read the four columns _id, name, sort and hidden, and return lists ordered by
 * sort. They re-run when the tables they listen on are notified, and every write calls
 * notifyQueries afterwards.
 */
package tachiyomi.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class CategoriesQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Listens on categories only, through the Query factory with its own identifier.
   */
  public fun <T : Any> getCategories(mapper: (_id: Long, name: String, sort: Long, hidden: Boolean) -> T): Query<T> =
      Query(-1_012_000, arrayOf("categories"), driver, "categories.sq", "getCategories", """
      |SELECT _id, name, sort, hidden
      |FROM categories
      |ORDER BY sort
      """.trimMargin()) { mapper(it.getLong(0)!!, it.getString(1)!!, it.getLong(2)!!, it.getBoolean(3)!!) }

  /**
   * Returns the categories of one anime through the join table. It listens on both tables, so
   * adding or removing a link re-runs it.
   */
  public fun <T : Any> getCategoriesByAnimeId(animeId: Long, mapper: (_id: Long, name: String, sort: Long, hidden: Boolean) -> T): Query<T> =
      GetCategoriesByAnimeIdQuery(animeId) { mapper(it.getLong(0)!!, it.getString(1)!!, it.getLong(2)!!, it.getBoolean(3)!!) }

  public fun <T : Any> getCategory(id: Long, mapper: (_id: Long, name: String, sort: Long, hidden: Boolean) -> T): Query<T> =
      GetCategoryQuery(id) { mapper(it.getLong(0)!!, it.getString(1)!!, it.getLong(2)!!, it.getBoolean(3)!!) }

  /** Adds the category [name] after the others. */
  public fun insert(name: String) {
    // The new sort is one above the highest, or 1 when there are no categories; with sorts 1, 2
    // and 5 the new category gets 6. It starts out not hidden.
    driver.execute(-1_012_003, """
        |INSERT INTO categories(name, sort, hidden)
        |VALUES (?, (SELECT coalesce(max(sort), 0) + 1 FROM categories), 0)
        """.trimMargin(), 1) { bindString(0, name) }
    notifyQueries(-1_012_003) { emit -> emit("categories") }
  }

  /** Sets the columns given (not null) of the category [id]. */
  public fun update(name: String?, sort: Long?, hidden: Boolean?, id: Long) {
    // coalesce keeps the stored value for each null argument. For example, update(null, 3, null,
    // 7) changes only the sort of category 7, and no column can be set to NULL this way.
    driver.execute(-1_012_004, """
        |UPDATE categories
        |SET name = coalesce(?, name), sort = coalesce(?, sort), hidden = coalesce(?, hidden)
        |WHERE _id = ?
        """.trimMargin(), 4) {
          bindString(0, name)
          bindLong(1, sort)
          bindBoolean(2, hidden)
          bindLong(3, id)
        }
    notifyQueries(-1_012_004) { emit -> emit("categories") }
  }

  /** Deletes the category [id]; its anime leave it. */
  public fun delete(id: Long) {
    // The links go first, so no animes_categories row is left pointing at the deleted category.
    driver.execute(-1_012_005, "DELETE FROM animes_categories WHERE category_id = ?", 1) { bindLong(0, id) }
    driver.execute(-1_012_006, "DELETE FROM categories WHERE _id = ?", 1) { bindLong(0, id) }
    // Both tables are notified, so queries on categories and queries on the join both refresh.
    notifyQueries(-1_012_006) { emit ->
      emit("categories")
      emit("animes_categories")
    }
  }

  /**
   * Listens on categories and animes_categories because its SELECT joins them.
   */
  public inner class GetCategoriesByAnimeIdQuery<out T : Any>(
    public val animeId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("categories", "animes_categories", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("categories", "animes_categories", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_012_001, """
        |SELECT categories._id, categories.name, categories.sort, categories.hidden
        |FROM categories
        |JOIN animes_categories ON categories._id = animes_categories.category_id
        |WHERE animes_categories.anime_id = ?
        |ORDER BY categories.sort
        """.trimMargin(), mapper, 1) { bindLong(0, animeId) }

    override fun toString(): String = "categories.sq:getCategoriesByAnimeId"
  }

  public inner class GetCategoryQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("categories", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("categories", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_012_002, """
        |SELECT _id, name, sort, hidden
        |FROM categories
        |WHERE _id = ?
        """.trimMargin(), mapper, 1) { bindLong(0, id) }

    override fun toString(): String = "categories.sq:getCategory"
  }
}
