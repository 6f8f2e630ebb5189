package tachiyomi.data

import app.cash.sqldelight.ColumnAdapter
import eu.kanade.tachiyomi.animesource.model.AnimeUpdateStrategy
import java.util.Date

/**
 * Stores a genre list as one text, its items joined by ", ".
 */
object StringListColumnAdapter : ColumnAdapter<List<String>, String> {
    override fun decode(databaseValue: String): List<String> =
        if (databaseValue.isEmpty()) emptyList() else databaseValue.split(", ")

    override fun encode(value: List<String>): String = value.joinToString(", ")
}

/**
 * Stores an update strategy by its ordinal.
 */
object UpdateStrategyColumnAdapter : ColumnAdapter<AnimeUpdateStrategy, Long> {
    override fun decode(databaseValue: Long): AnimeUpdateStrategy = AnimeUpdateStrategy.entries[databaseValue.toInt()]

    override fun encode(value: AnimeUpdateStrategy): Long = value.ordinal.toLong()
}

/**
 * Stores a date as its milliseconds since the epoch.
 */
object DateColumnAdapter : ColumnAdapter<Date, Long> {
    override fun decode(databaseValue: Long): Date = Date(databaseValue)

    override fun encode(value: Date): Long = value.time
}
