package tachiyomi.data

import app.cash.sqldelight.ColumnAdapter
import eu.kanade.tachiyomi.animesource.model.AnimeUpdateStrategy

/**
 * The animes table; its rows are read through the query mappers, so only its column adapters live
 * here.
 */
public class Animes {
  public class Adapter(
    public val genreAdapter: ColumnAdapter<List<String>, String>,
    public val update_strategyAdapter: ColumnAdapter<AnimeUpdateStrategy, Long>,
  )
}
