/*
 * Holds the history screen's state (search query, matching history rows, open dialog) and sends
 * deletions and favorites to the database. The init collector runs one database subscription per
 * distinct query string. When the query changes, collectLatest cancels the old subscription, so
 * the list follows both typing and table writes. The remove and favorite calls only launch writes
 * on the IO dispatcher and never touch state; the list catches up through that live subscription.
 */
package eu.kanade.tachiyomi.ui.history

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import cafe.adriel.voyager.core.model.StateScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import tachiyomi.data.Database
import tachiyomi.data.manga.setFavorite
import tachiyomi.view.HistoryView

/**
 * The watch history, newest first, filtered by [State.searchQuery] on the anime's title.
 */
class HistoryScreenModel(private val database: Database) : StateScreenModel<HistoryScreenModel.State>(State()) {

    init {
        screenModelScope.launch {
            // A closed search (null) and an empty one both query with "". distinctUntilChanged
            // stops list and dialog updates, which also change state, from cancelling and
            // restarting the query.
            state.map { it.searchQuery.orEmpty() }
                .distinctUntilChanged()
                .collectLatest { query ->
                    database.historyViewQueries.history(query).asFlow().mapToList(Dispatchers.IO)
                        .collect { list -> mutableState.update { it.copy(list = list) } }
                }
        }
    }

    /** null closes the search. */
    fun updateSearchQuery(query: String?) {
        mutableState.update { it.copy(searchQuery = query) }
    }

    fun setDialog(dialog: Dialog?) {
        mutableState.update { it.copy(dialog = dialog) }
    }

    fun removeFromHistory(history: HistoryView) {
        screenModelScope.launch(Dispatchers.IO) { database.historyQueries.removeById(history.id) }
    }

    fun removeAllFromHistory(animeId: Long) {
        screenModelScope.launch(Dispatchers.IO) { database.historyQueries.removeByAnimeId(animeId) }
    }

    fun removeAllHistory() {
        screenModelScope.launch(Dispatchers.IO) { database.historyQueries.removeAll() }
    }

    fun addFavorite(animeId: Long) {
        screenModelScope.launch(Dispatchers.IO) { database.animesQueries.setFavorite(animeId, true) }
    }

    /**
     * list stays null until the first query result arrives, which lets the screen tell "not loaded
     * yet" from an empty history.
     */
    data class State(
        val searchQuery: String? = null,
        val list: List<HistoryView>? = null,
        val dialog: Dialog? = null,
    )

    sealed interface Dialog {
        data object DeleteAll : Dialog
        data class Delete(val history: HistoryView) : Dialog
    }
}
