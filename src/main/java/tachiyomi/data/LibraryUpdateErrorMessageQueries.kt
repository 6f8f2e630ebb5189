/*
 * Stores library update error texts and looks them up by exact text. insert adds a row and
 * notifies "libraryUpdateErrorMessage". GetErrorMessagesQuery listens on that same table, so a
 * live lookup re-runs after each insert.
 */
package tachiyomi.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

class LibraryUpdateErrorMessageQueries(driver: SqlDriver) : TransacterImpl(driver) {

    /**
     * Maps column 0 to _id and column 1 to message; both are asserted non-null.
     */
    fun <T : Any> getErrorMessages(message: String, mapper: (
        _id: Long,
        message: String,
    ) -> T): Query<T> = GetErrorMessagesQuery(message) { cursor ->
        mapper(
            cursor.getLong(0)!!,
            cursor.getString(1)!!
        )
    }

    /**
     * No existence check is made here, so inserting the same text twice leaves two matching rows
     * unless the table forbids it. getErrorMessages then returns both.
     */
    fun insert(message: String) {
        driver.execute(
            identifier = 2097281343,
            sql = "INSERT INTO libraryUpdateErrorMessage(message) VALUES (?)",
            parameters = 1
        ) {
            bindString(0, message)
        }
        notifyQueries(2097281343) { emit ->
            emit("libraryUpdateErrorMessage")
        }
    }

    inner class GetErrorMessagesQuery<out T : Any>(
        val message: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun addListener(listener: Listener) {
            driver.addListener("libraryUpdateErrorMessage", listener = listener)
        }

        override fun removeListener(listener: Listener) {
            driver.removeListener("libraryUpdateErrorMessage", listener = listener)
        }

        /**
         * SQLite treats == as =, so this is a plain equality match on the bound text.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
            driver.executeQuery(
                identifier = -597642556,
                sql =
                    """
                    |SELECT libraryUpdateErrorMessage._id, libraryUpdateErrorMessage.message
                    |FROM libraryUpdateErrorMessage WHERE message == ?
                    """.trimMargin(),
                mapper = mapper,
                parameters = 1
            ) {
                bindString(0, message)
            }

        override fun toString(): String = "libraryUpdateErrorMessage.sq:getErrorMessages"
    }
}
