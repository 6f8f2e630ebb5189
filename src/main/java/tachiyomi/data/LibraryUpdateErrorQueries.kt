/*
 * Writes and clears the library update failure rows, notifying listeners of libraryUpdateError
 * after each statement.
 */
package tachiyomi.data

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver

/**
 * The failures of the last library update: which anime failed, with which stored message.
 */
class LibraryUpdateErrorQueries(driver: SqlDriver) : TransacterImpl(driver) {

    /**
     * Binds in column-list order: anime_id, then message_id.
     */
    fun insert(anime_id: Long, message_id: Long) {
        driver.execute(-1_012_020, "INSERT INTO libraryUpdateError(anime_id, message_id) VALUES (?, ?)", 2) {
            bindLong(0, anime_id)
            bindLong(1, message_id)
        }
        notifyQueries(-1_012_020) { emit -> emit("libraryUpdateError") }
    }

    fun deleteAll() {
        // The statement has no placeholders, so the parameter count is 0 and no binder lambda is
        // passed.
        driver.execute(-1_012_021, "DELETE FROM libraryUpdateError", 0)
        notifyQueries(-1_012_021) { emit -> emit("libraryUpdateError") }
    }
}
