package tachiyomi.view

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver
import tachiyomi.data.Animes

public class LibraryViewQueries(
  driver: SqlDriver,
  public val animesAdapter: Animes.Adapter,
) : TransacterImpl(driver)
