/*
 * Binds the upsert statement's placeholders by zero-based index, in the order they appear in the
 * SQL.
 */
package tachiyomi.data

import app.cash.sqldelight.driver.android.AndroidStatement

/**
 * Binds the six parameters of the source upsert statement.
 */
internal class SourcesQueriesAction(
  private val id: Long?,
  private val name: String,
  private val lang: String,
) : (AndroidStatement) -> Unit {
  override fun invoke(statement: AndroidStatement) {
    statement.bindLong(0, id)
    statement.bindString(1, name)
    statement.bindString(2, lang)
    // Name and lang are bound a second time because the DO UPDATE clause has its own placeholders.
    statement.bindString(3, name)
    statement.bindString(4, lang)
    statement.bindLong(5, id)
  }
}
