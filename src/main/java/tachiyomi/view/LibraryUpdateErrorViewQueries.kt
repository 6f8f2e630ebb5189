package tachiyomi.view

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver

public class LibraryUpdateErrorViewQueries(
  driver: SqlDriver,
) : TransacterImpl(driver)
