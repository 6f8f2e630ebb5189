package eu.kanade.tachiyomi.ui.browse

import cafe.adriel.voyager.core.model.StateScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import tachiyomi.data.Database
import tachiyomi.data.manga.setFavorite
import tachiyomi.domain.manga.model.Manga

/**
 * Selecting several anime of a catalogue and adding them to the library at once; also takes one out of the library.
 */
class BulkFavoriteScreenModel(private val database: Database) : StateScreenModel<BulkFavoriteScreenModel.State>(State()) {

    fun toggleSelectionMode() = mutableState.update { State(selectionMode = !it.selectionMode) }

    fun select(manga: Manga) = mutableState.update { state ->
        val selected = state.selection.any { it.id == manga.id }
        state.copy(selection = if (selected) state.selection.filterNot { it.id == manga.id } else state.selection + manga)
    }

    /** A long click on [manga]: selects it, offers to take it out of the library, or starts a selection with it. */
    fun onLongClick(manga: Manga, favorite: Boolean) = when {
        state.value.selectionMode -> select(manga)
        favorite -> setDialog(Dialog.RemoveManga(manga))
        else -> {
            toggleSelectionMode()
            select(manga)
        }
    }

    /** Asks to add the selected anime that are not in the library yet. */
    fun addFavorite(favorites: Set<Long>) {
        val mangas = state.value.selection.filterNot { it.id in favorites }
        if (mangas.isNotEmpty()) setDialog(Dialog.AddToLibrary(mangas))
    }

    fun addToLibrary(mangas: List<Manga>) {
        screenModelScope.launch(Dispatchers.IO) {
            database.transaction { mangas.forEach { database.animesQueries.setFavorite(it.id, true) } }
            mutableState.update { State() }
        }
    }

    fun removeFromLibrary(manga: Manga) {
        screenModelScope.launch(Dispatchers.IO) { database.animesQueries.setFavorite(manga.id, false) }
    }

    fun setDialog(dialog: Dialog?) = mutableState.update { it.copy(dialog = dialog) }

    data class State(
        val selectionMode: Boolean = false,
        val selection: List<Manga> = emptyList(),
        val dialog: Dialog? = null,
    )

    sealed interface Dialog {
        data class AddToLibrary(val mangas: List<Manga>) : Dialog
        data class RemoveManga(val manga: Manga) : Dialog
    }
}
