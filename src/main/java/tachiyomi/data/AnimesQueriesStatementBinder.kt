/*
 * Binds number and value into the target that classId selects: an AndroidStatement in case 0 and
 * the fallback case, or a SharedPreferences.Editor in case 1.
 */
package tachiyomi.data

/**
 * Binds [value] and [number] to a statement or preferences editor, chosen by [classId].
 */
class AnimesQueriesStatementBinder(
    private val classId: Int,
    private val number: Long,
    private val value: Any?
) : (Any) -> Any {
    override fun invoke(statement: Any): Any {
        return when (classId) {
            0 -> {
                val stmt = statement as app.cash.sqldelight.driver.android.AndroidStatement
                // For ids [5, 7] and number 9, positions 0 and 1 get 5 and 7, and position 2 gets
                // 9.
                val ids = value as List<*>
                ids.forEachIndexed { index, arg ->
                    stmt.bindLong(index, (arg as Number).toLong())
                }
                // The trailing parameter comes right after the list arguments
                stmt.bindLong(ids.size, number)
                return Unit
            }
            1 -> {
                val editor = statement as android.content.SharedPreferences.Editor
                // value serves as the preference key, and the write stays staged on the editor
                // until it is applied or committed.
                editor.putLong(value as String?, number)
                return Unit
            }
            else -> {
                val stmt = statement as app.cash.sqldelight.driver.android.AndroidStatement
                // Positions 0 to 2 are always null, position 3 gets value (null allowed) and
                // position 4 gets number.
                stmt.bindLong(0, null)
                stmt.bindLong(1, null)
                stmt.bindBoolean(2, null)
                stmt.bindLong(3, value as Long?)
                stmt.bindLong(4, number)
                return Unit
            }
        }
    }
}
