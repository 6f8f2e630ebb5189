/*
 * Turns one captured value into a single-argument callback. Depending on id, it reads a SqlCursor
 * row, writes parameters into an AndroidStatement, or cancels a Job. The captured value must have
 * the type its branch casts to, or invoke throws.
 */
package tachiyomi.data

import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.driver.android.AndroidStatement

import kotlinx.coroutines.Job

/**
 * Which of six behaviours runs is fixed by id: id 0 and 1 map a row to an id and source, 2 and
 * 3 bind parameters, 4 maps a six-column row, and any other id cancels a Job.
 */
class AnimesQueriesAction29(val captured: Any?, val id: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (id) {
            0 -> {
                val cursor = p1 as SqlCursor
                // Columns 0 and 1 must not be NULL, since the non-null assertions throw on a
                // missing id or source.
                val _id = cursor.getLong(0)!!
                val _source = cursor.getLong(1)!!

                // The captured AnimesQueriesFunction3 receives two Longs, so its id must pick a
                // branch that accepts two Longs, such as 2 or 3.
                return (captured as AnimesQueriesFunction3).invoke(_id, _source)
            }
            1 -> {
                val cursor = p1 as SqlCursor
                val _id = cursor.getLong(0)!!
                val _source = cursor.getLong(1)!!

                return (captured as AnimesQueriesFunction3).invoke(_id, _source)
            }
            2 -> {
                (p1 as AndroidStatement).bindLong(0, captured as Long?)
                return Unit
            }
            3 -> {
                // Each list element binds at its own index, so a three-item list fills indexes 0,
                // 1 and 2. An element that is not a Number throws.
                val statement = p1 as AndroidStatement
                (captured as ArrayList<*>).forEachIndexed { index0, item0 ->
                    statement.bindLong(index0, (item0 as Number).toLong())
                }
                return Unit
            }
            4 -> {
                val cursor = p1 as SqlCursor
                val _id = cursor.getLong(0)!!
                // Id and flag must not be NULL. Columns 2 to 5 pass through as read and may be
                // null.
                val flag = cursor.getBoolean(1)!!

                @Suppress("UNCHECKED_CAST")
                val mapper = captured as (Any?, Any?, Any?, Any?, Any?, Any?) -> Any?
                return mapper(
                    _id,
                    flag,
                    cursor.getLong(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getString(5),
                )
            }
            else -> {
                // The throwable is only cast and not read, so the Job is cancelled for any cause,
                // null included.
                p1 as Throwable?
                (captured as Job).cancel()
                return Unit
            }
        }
    }
}
