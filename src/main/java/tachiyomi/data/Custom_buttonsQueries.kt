/*
 * Holds no queries, only a transacter over the shared driver.
 */
package tachiyomi.data

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver

public class Custom_buttonsQueries(
  driver: SqlDriver,
) : TransacterImpl(driver)
