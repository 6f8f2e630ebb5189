/*
 * Holds one source's favorite anime and the ids selected among them. The init block keeps titles
 * in sync with the database and trims the selection to ids that are still present. The three
 * public methods only rewrite selection through mutableState.update. State.selected turns the id
 * set back into anime in title order.
 */
package eu.kanade.tachiyomi.ui.browse.migration.manga

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import cafe.adriel.voyager.core.model.StateScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import tachiyomi.data.Database
import tachiyomi.data.manga.MangaMapper
import tachiyomi.domain.manga.model.Manga

/** The library anime of one source, to choose those to migrate. */
class MigrateMangaScreenModel(sourceId: Long, database: Database) : StateScreenModel<MigrateMangaScreenModel.State>(State()) {

    init {
        screenModelScope.launch {
            // Each database change re-sorts titles case-insensitively and drops selected ids whose
            // anime is no longer a favorite, so removed anime do not stay selected.
            database.animesQueries.getFavoriteBySourceId(sourceId, MangaMapper::mapManga).asFlow().mapToList(Dispatchers.IO)
                .collectLatest { titles ->
                    mutableState.update { state ->
                        state.copy(titles = titles.sortedBy { it.title.lowercase() }, selection = state.selection.filter { id -> titles.any { it.id == id } }.toSet())
                    }
                }
        }
    }

    /**
     * Selects or unselects [manga]; a long press that selects also selects the titles between it and the last one
     * selected.
     */
    fun toggleSelection(manga: Manga, selected: Boolean, userSelected: Boolean, fromLongPress: Boolean) = mutableState.update { state ->
        val titles = state.titles.map { it.id }
        // last is the position of the selection set's last id in titles, which is the most
        // recently added id unless selectAll or invertSelection rebuilt the set. takeIf drops -1
        // when that id is gone.
        val last = state.selection.lastOrNull()?.let(titles::indexOf)?.takeIf { it >= 0 }
        val index = titles.indexOf(manga.id)
        // Range select example: with last at 2 and the pressed title at 5, ids covers positions 2
        // to 5. Pressing 1 instead gives 1 to 2. The + 1 is needed because subList's end is
        // exclusive.
        val ids = if (selected && userSelected && fromLongPress && last != null) {
            titles.subList(minOf(last, index), maxOf(last, index) + 1)
        } else {
            listOf(manga.id)
        }
        // Because selection is a set, a range that overlaps it adds each id only once.
        state.copy(selection = if (selected) state.selection + ids else state.selection - ids.toSet())
    }

    fun selectAll() = mutableState.update { it.copy(selection = it.titles.map { manga -> manga.id }.toSet()) }

    /**
     * The new set follows title order. For example, titles A, B, C with B selected gives A and C.
     */
    fun invertSelection() = mutableState.update { state ->
        state.copy(selection = state.titles.map { it.id }.filterNot { it in state.selection }.toSet())
    }

    data class State(
        val titles: List<Manga> = emptyList(),
        val selection: Set<Long> = emptySet(),
    ) {
        /**
         * Follows titles order, not selection order, so migration receives the anime
         * alphabetically.
         */
        val selected get() = titles.filter { it.id in selection }
    }
}
