/*
 * Shows library statistics. StatsScreen.stats gathers the figures with blocking database queries.
 * Content runs it on the IO dispatcher through produceState, and StatsItemKt.StatsItem draws each
 * figure as a large value over its label. Until the figures arrive, the scaffold has an empty
 * body. Counts come from the library view, the history table and the sync table, with one history
 * query and one sync query per anime.
 */
package eu.kanade.presentation.more.stats.components

import android.text.format.DateUtils
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import eu.kanade.presentation.more.settings.SettingsScaffold
import eu.kanade.presentation.util.restartableGroup
import eu.kanade.tachiyomi.App
import eu.kanade.tachiyomi.ui.home.HomeScreenExternalSyntheticLambda0
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tachiyomi.data.Database
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

object StatsItemKt {

    /**
     * A figure of the statistics: [title] (the value) over [subtitle] (what it counts). Written in the compiled form its
     * callers use; its restart scope goes to HomeScreenExternalSyntheticLambda0 (branch 5).
     */
    fun StatsItem(title: String, subtitle: String, composer: Composer, changed: Int) {
        restartableGroup(composer, -1_012_140, HomeScreenExternalSyntheticLambda0(0, 5, title, subtitle)) {
            Column(Modifier.padding(16.dp, 8.dp)) {
                Text(title, style = MaterialTheme.typography.titleLarge)
                Text(subtitle, style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}

/** The library's statistics, from the More tab. */
object StatsScreen : Screen {

    /** What the database holds: anime in the library, their episodes, those seen, their watch time (ms), those tracked. */
    data class Stats(val anime: Int, val episodes: Long, val seen: Long, val watchTime: Long, val tracked: Int)

    /**
     * Runs 1 + 2n queries for n anime, all blocking, which is why Content calls it on
     * Dispatchers.IO.
     */
    fun stats(database: Database): Stats {
        /**
         * distinctBy keeps the first row for each anime id, so an anime the view returns more than
         * once counts once and its episodes are not summed twice.
         */
        val library = database.libraryViewQueries.library().executeAsList().distinctBy { it.manga.id }
        val ids = library.map { it.manga.id }
        /**
         * Seen is total minus unseen for each anime: anime with 12 total and 4 unseen, and with 24
         * total and 24 unseen, give 36 episodes and 8 seen. Watch time sums the time column of
         * every history row of every anime. Tracked counts the anime with at least one sync row,
         * for any tracker.
         */
        return Stats(
            library.size,
            library.sumOf { it.totalCount },
            library.sumOf { it.totalCount - it.unseenCount },
            ids.sumOf { id -> database.historyQueries.getHistoryByAnimeId(id) { _, _, _, time -> time }.executeAsList().sum() },
            ids.count { database.anime_syncQueries.getTracksByAnimeId(it) { id, _, _, _, _, _, _, _, _, _, _, _, _, _ -> id }.executeAsList().isNotEmpty() },
        )
    }

    @Composable
    override fun Content() {
        // The cast to App throws ClassCastException when the application is not App.
        val database = (LocalContext.current.applicationContext as App).database
        // produceState starts at null and, having no keys, runs its block once while the screen
        // stays in composition.
        val stats by produceState<Stats?>(null) { value = withContext(Dispatchers.IO) { stats(database) } }
        SettingsScaffold(stringResource(MR.strings.label_stats), null, null) { contentPadding ->
            val s = stats ?: return@SettingsScaffold
            Column(Modifier.padding(contentPadding)) {
                // watchTime is in milliseconds, and formatElapsedTime takes seconds: 3,723,000 ms
                // becomes 3723 s, shown as 1:02:03.
                listOf(
                    "${s.anime}" to MR.strings.in_library,
                    "${s.episodes}" to MR.strings.episodes,
                    "${s.seen}" to MR.strings.label_watched_episodes,
                    DateUtils.formatElapsedTime(s.watchTime / 1000) to MR.strings.label_watched_duration,
                    "${s.tracked}" to MR.strings.label_tracked_titles,
                ).forEach { (value, label) -> StatsItemKt.StatsItem(value, stringResource(label), currentComposer, 0) }
            }
        }
    }
}
