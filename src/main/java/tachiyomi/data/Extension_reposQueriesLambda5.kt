/*
 * Both branches bind value at index 0 of an AndroidStatement, so classId changes nothing; any
 * other argument type fails the cast with ClassCastException.
 */
package tachiyomi.data

import app.cash.sqldelight.driver.android.AndroidStatement

// Binds a single string as the first statement argument.
public class Extension_reposQueriesLambda5(
  public val value: String,
  public val classId: Int,
) : (Any?) -> Any? {
  override fun invoke(o: Any?): Any? {
    val statement = o as AndroidStatement
    when (classId) {
      0 -> {
        statement.bindString(0, value)
        return Unit
      }
      else -> {
        statement.bindString(0, value)
        return Unit
      }
    }
  }
}
