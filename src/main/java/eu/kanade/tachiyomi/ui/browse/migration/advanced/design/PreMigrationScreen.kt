/*
 * Lets the user choose target sources for a set of library anime and then migrates each anime to
 * them. Content matches the id strings in the migrationSources preference against sourceManager's
 * catalogue sources. Each row click toggles one id in that preference, and the four bottom-bar
 * actions overwrite it through select. The Migrate button runs migrate on the composition's scope.
 * migrate does its searching and copying on IO, with one database transaction per anime.
 * Navigation back to the root and a count toast then run on the main thread.
 */
package eu.kanade.tachiyomi.ui.browse.migration.advanced.design

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import eu.kanade.domain.source.service.SourcePreferences
import eu.kanade.presentation.components.AppBar
import eu.kanade.presentation.track.save
import eu.kanade.presentation.util.restartableGroup
import eu.kanade.tachiyomi.App
import eu.kanade.tachiyomi.animesource.AnimeCatalogueSource
import eu.kanade.tachiyomi.ui.manga.fetchAnime
import eu.kanade.tachiyomi.util.system.toast
import exh.debug.SettingsDebugScreenExternalSyntheticLambda4
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tachiyomi.core.common.preference.toggle
import tachiyomi.data.episodesMapper
import tachiyomi.data.manga.MangaMapper
import tachiyomi.data.manga.networkToLocal
import tachiyomi.data.manga.setFavorite
import tachiyomi.domain.track.model.Track
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

/**
 * Before migrating the anime [mangaIds]: the sources to migrate them to, checked or not, kept in the preferences, and
 * the action that migrates them.
 */
data class PreMigrationScreen(val mangaIds: List<Long>) : Screen {

    @Composable
    override fun Content() {
        val app = LocalContext.current.applicationContext as App
        val navigator = LocalNavigator.currentOrThrow
        val preferences = remember { SourcePreferences(app.preferenceStore) }
        // Wrapping changes() in remember keeps one flow across recompositions, so collectAsState
        // does not restart collection each time. Until the preference emits, chosen is empty, so
        // no box is ticked and Migrate is disabled.
        val chosen by remember { preferences.migrationSources().changes() }.collectAsState(emptySet())
        val sources by app.sourceManager.catalogueSources.collectAsState()
        val scope = rememberCoroutineScope()
        // Replaces the whole preference instead of adding to it, and stores each id as its decimal
        // string. For example, [12, 7] becomes {"12", "7"}.
        val select = { ids: List<Long> -> preferences.migrationSources().set(ids.map { it.toString() }.toSet()) }
        Scaffold(
            topBar = {
                AppBar("${stringResource(MR.strings.label_migration)} (${mangaIds.size})", navigator::pop) {
                    // Preference ids with no matching catalogue source are dropped here, so a
                    // stale id is never a target. Targets keep catalogue order, which is the order
                    // migrate tries them in.
                    val targets = sources.filter { it.id.toString() in chosen }
                    TextButton(
                        {
                            // The scope from rememberCoroutineScope belongs to this composition,
                            // so if the screen leaves composition mid-migration the job is
                            // cancelled.
                            scope.launch {
                                val migrated = app.migrate(mangaIds, targets)
                                // For example, the toast reads "label: 3/5" when three of five
                                // anime found a match.
                                withContext(Dispatchers.Main) {
                                    navigator.popUntilRoot()
                                    val label = app.getString(MR.strings.label_migration.resourceId)
                                    app.toast("$label: $migrated/${mangaIds.size}")
                                }
                            }
                        },
                        enabled = targets.isNotEmpty(),
                    ) { Text(stringResource(MR.strings.migrate)) }
                }
            },
            bottomBar = {
                PreMigrationScreenBottomBar(
                    { select(emptyList()) },
                    { select(sources.map { it.id }) },
                    {
                        // Enabled means in an enabled language and not listed in disabledSources.
                        // Both preferences are read at click time, not observed.
                        val languages = preferences.enabledLanguages().get()
                        val disabled = preferences.disabledSources().get()
                        select(sources.filter { it.lang in languages && it.id.toString() !in disabled }.map { it.id })
                    },
                    { select(sources.map { it.id }.filter { it.toString() in preferences.pinnedSources().get() }) },
                    currentComposer,
                    0,
                )
            },
        ) { contentPadding ->
            LazyColumn(contentPadding = contentPadding) {
                // Keying rows by source id lets Compose keep each row's identity when the
                // catalogue list changes order or size.
                items(sources, key = { it.id }) { source ->
                    Row(
                        Modifier.fillMaxWidth().clickable { preferences.migrationSources().toggle(source.id.toString()) }
                            .padding(horizontal = 16.dp, vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // onCheckedChange is null, so the checkbox only displays the state. The
                        // clickable row does the toggling.
                        Checkbox(checked = source.id.toString() in chosen, onCheckedChange = null)
                        Text(source.name, Modifier.padding(horizontal = 16.dp))
                    }
                }
            }
        }
    }

    /**
     * Migrates each anime of [mangaIds] to the first of [sources] (but its own) with an anime of its title, ignoring
     * case: that one is fetched and joins the library in the old one's categories, with the seen and bookmark state and
     * position of the old one's episodes of the same number and its tracks, and the old one leaves the library. Returns
     * how many were migrated.
     */
    private suspend fun App.migrate(mangaIds: List<Long>, sources: List<AnimeCatalogueSource>) = withContext(Dispatchers.IO) {
        // count tallies only ids whose lambda returns true. An anime with no match returns false
        // early and is left untouched.
        mangaIds.count { id ->
            val old = database.animesQueries.getAnimeById(id, MangaMapper::mapManga).executeAsOne()
            // The anime's own source is skipped. Each remaining source is searched on page 1 with
            // its default filter list, and the first case-insensitive exact title match wins: "One
            // Piece" matches "ONE PIECE" but not "One Piece Film". A search that throws ends the
            // whole count, while anime already migrated stay migrated.
            val (source, anime) = sources.filter { it.id != old.source }.firstNotNullOfOrNull { source ->
                source.getSearchAnime(1, old.title, source.getFilterList()).animes
                    .firstOrNull { it.title.equals(old.title, ignoreCase = true) }?.let { source to it }
            } ?: return@count false
            // fetchAnime runs before and outside the transaction. The episode copy below sees only
            // the episodes the new anime has in the database at that point.
            val new = database.networkToLocal(source.id, anime)
            fetchAnime(new)
            database.transaction {
                // Old episodes are indexed by episode_number. With duplicate numbers, associateBy
                // keeps the last one in query order.
                val episodes = database.episodesQueries.getEpisodesByAnimeId(old.id, episodesMapper).executeAsList()
                    .associateBy { it.episode_number }
                database.episodesQueries.getEpisodesByAnimeId(new.id, episodesMapper).executeAsList().forEach {
                    // New episodes whose number has no old counterpart keep their own state.
                    val from = episodes[it.episode_number] ?: return@forEach
                    // Only seen, bookmark and last_second_seen carry values; the other arguments
                    // are null, and it._id picks the row.
                    database.episodesQueries.update(
                        null, null, null, null, from.seen, from.bookmark, null, from.last_second_seen, null, null, null, null,
                        null, null, null, it._id,
                    )
                }
                // The new anime's category links are cleared first, so it ends with exactly the
                // old one's categories and no duplicates.
                database.animes_categoriesQueries.deleteAnimeCategoryByAnimeId(new.id)
                database.categoriesQueries.getCategoriesByAnimeId(old.id) { category, _, _, _ -> category }.executeAsList()
                    .forEach { database.animes_categoriesQueries.insert(new.id, it) }
                // In each copied track only mangaId changes, pointing it at the new anime.
                database.anime_syncQueries.getTracksByAnimeId(old.id, ::Track).executeAsList()
                    .forEach { database.anime_syncQueries.save(it.copy(mangaId = new.id)) }
                // The favorite flags flip last, inside the same transaction. A failure anywhere in
                // the block rolls back this anime's copies and leaves both flags unchanged.
                database.animesQueries.setFavorite(new.id, true)
                database.animesQueries.setFavorite(old.id, false)
            }
            true
        }
    }

    /**
     * Chooses the sources to migrate to: none, all, those of the enabled languages, or the pinned ones. Written in
     * the compiled form its callers use.
     */
    fun PreMigrationScreenBottomBar(
        onClickSelectNone: () -> Unit,
        onClickSelectAll: () -> Unit,
        onClickSelectEnabled: () -> Unit,
        onClickSelectPinned: () -> Unit,
        composer: Composer,
        changed: Int,
    ) {
        restartableGroup(
            composer,
            -1_000_751,
            SettingsDebugScreenExternalSyntheticLambda4(this, onClickSelectNone, onClickSelectAll, onClickSelectEnabled, onClickSelectPinned, changed, 10),
        ) {
            BottomAppBar {
                // Each pair is a label and its callback. Modifier.weight(1f) gives the four
                // buttons equal widths across the bar.
                listOf(
                    MR.strings.none to onClickSelectNone,
                    MR.strings.all to onClickSelectAll,
                    MR.strings.migration_select_enabled to onClickSelectEnabled,
                    MR.strings.pinned_sources to onClickSelectPinned,
                ).forEach { (label, onClick) ->
                    TextButton(onClick = onClick, modifier = Modifier.weight(1f)) { Text(stringResource(label)) }
                }
            }
        }
    }
}
