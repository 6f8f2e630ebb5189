package tachiyomi.data

import app.cash.sqldelight.db.SqlCursor

import kotlin.jvm.functions.FunctionN

/**
 * Reads a full anime row from the cursor and passes its 26 columns, in order, to [mapper].
 */
class AnimesQueriesCursorMapper(
    private val mapper: FunctionN<Any>,
    private val queries: AnimesQueries,
    val classId: Int,
) : (Any) -> Any {
    /**
     * The cast throws ClassCastException unless the caller passes a SqlCursor.
     */
    override fun invoke(cursor: Any): Any {
        val c = cursor as SqlCursor
        // Arguments follow the select's column order. Nullable columns pass through as null, while
        // !! throws NullPointerException on a NULL in the others. Columns 6 and 19 are decoded
        // through the anime adapters.
        return mapper.invoke(
            c.getLong(0)!!,
            c.getLong(1)!!,
            c.getString(2)!!,
            c.getString(3),
            c.getString(4),
            c.getString(5),
            c.getString(6)?.let { queries.animesAdapter.genreAdapter.decode(it) },
            c.getString(7)!!,
            c.getLong(8)!!,
            c.getString(9),
            c.getBoolean(10)!!,
            c.getLong(11),
            c.getLong(12),
            c.getBoolean(13)!!,
            c.getLong(14)!!,
            c.getLong(15)!!,
            c.getLong(16)!!,
            c.getLong(17)!!,
            c.getString(18),
            queries.animesAdapter.update_strategyAdapter.decode(c.getLong(19)!!),
            c.getLong(20)!!,
            c.getLong(21)!!,
            c.getLong(22),
            c.getLong(23)!!,
            c.getLong(24)!!,
            c.getString(25)!!,
        )
    }
}
