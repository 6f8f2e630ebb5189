package tachiyomi.data

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver

/**
 * Declares no statements; it offers only the transaction support inherited from TransacterImpl.
 */
class LibraryUpdateErrorQueries(driver: SqlDriver) : TransacterImpl(driver)
