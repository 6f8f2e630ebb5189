/*
 * Renders one source's catalogue using two screen models. BrowseSourceScreenModel holds the
 * listing, loaded pages, filters, library ids and toolbar text, while BulkFavoriteScreenModel
 * holds selection mode, the selection and its dialogs. The toolbar shows the selection count, the
 * source name or a search field, depending on those states. The list's footer asks for the next
 * page while more pages exist, and search, close and filter actions restart the listing through
 * the screen model.
 */
package eu.kanade.tachiyomi.ui.browse.source.browse

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Checklist
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material.icons.outlined.FilterList
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import eu.kanade.presentation.browse.components.BulkFavoriteDialogs
import eu.kanade.presentation.components.UpButton
import eu.kanade.tachiyomi.App
import eu.kanade.tachiyomi.animesource.model.AnimeFilterList
import eu.kanade.tachiyomi.ui.browse.BulkFavoriteScreenModel
import eu.kanade.tachiyomi.ui.manga.MangaScreen
import tachiyomi.i18n.MR
import tachiyomi.i18n.kmk.KMR
import tachiyomi.presentation.core.i18n.stringResource

/**
 * A source's catalogue: its anime, popular or latest, searched by text and by the source's filters. A long click
 * starts the selection of several anime to add to the library, or offers to take one out of it.
 */
data class BrowseSourceScreen(val sourceId: Long, val listing: Listing) : Screen {

    @Composable
    override fun Content() {
        val app = LocalContext.current.applicationContext as App
        val navigator = LocalNavigator.currentOrThrow
        // The listing passed here is only the starting one. Later searches change the model's
        // state, not this Screen's listing.
        val screenModel = rememberScreenModel { BrowseSourceScreenModel(sourceId, listing, app.sourceManager, app.database) }
        val bulkFavoriteScreenModel = rememberScreenModel { BulkFavoriteScreenModel(app.database) }
        val state by screenModel.state.collectAsState()
        val bulk by bulkFavoriteScreenModel.state.collectAsState()

        Scaffold(
            topBar = {
                TopAppBar(
                    title = {
                        val query = state.toolbarQuery
                        when {
                            // In selection mode the title is the count of selected anime.
                            bulk.selectionMode -> Text(bulk.selection.size.toString())
                            // A null query means the search field is closed, while an empty string
                            // means it is open but empty. The keyboard's search action searches
                            // the typed text and keeps the field open.
                            query == null -> Text(screenModel.source.name, maxLines = 1)
                            else -> TextField(
                                value = query,
                                onValueChange = screenModel::setToolbarQuery,
                                placeholder = { Text(stringResource(MR.strings.action_search_hint)) },
                                singleLine = true,
                                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                                keyboardActions = KeyboardActions(onSearch = { screenModel.search(query) }),
                            )
                        }
                    },
                    navigationIcon = { UpButton(navigator::pop) },
                    actions = {
                        if (bulk.selectionMode) {
                            // The ids of this source's anime already in the library are passed
                            // along with the add request.
                            IconButton(onClick = { bulkFavoriteScreenModel.addFavorite(state.favorites) }) {
                                Icon(Icons.Outlined.FavoriteBorder, stringResource(MR.strings.add_to_library))
                            }
                        } else if (state.toolbarQuery == null) {
                            // Opening the field sets the text to "" without starting a search, so
                            // the current listing stays.
                            IconButton(onClick = { screenModel.setToolbarQuery("") }) {
                                Icon(Icons.Outlined.Search, stringResource(MR.strings.action_search))
                            }
                        } else {
                            // Closing clears the field, and search(null) restarts on Popular, even
                            // when the screen was opened on Latest.
                            IconButton(onClick = { screenModel.setToolbarQuery(null); screenModel.search(null) }) {
                                Icon(Icons.Outlined.Close, stringResource(MR.strings.action_close))
                            }
                        }
                        IconButton(onClick = { screenModel.showFilterDialog(true) }) {
                            Icon(Icons.Outlined.FilterList, stringResource(MR.strings.action_filter))
                        }
                        IconButton(onClick = bulkFavoriteScreenModel::toggleSelectionMode) {
                            Icon(Icons.Outlined.Checklist, stringResource(KMR.strings.action_bulk_select))
                        }
                    },
                )
            },
        ) { contentPadding ->
            LazyColumn(contentPadding = contentPadding) {
                // Keys must be unique within the list. They are database ids, so they stay stable
                // as pages are appended.
                items(state.items, key = { it.id }) { manga ->
                    val favorite = manga.id in state.favorites
                    // The favourite mark comes from the favourites set, which the database flow
                    // keeps current. A click selects in selection mode and otherwise opens the
                    // anime. The long click passes whether the anime is already in the library.
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .combinedClickable(
                                onClick = {
                                    if (bulk.selectionMode) bulkFavoriteScreenModel.select(manga) else navigator.push(MangaScreen(manga.id))
                                },
                                onLongClick = { bulkFavoriteScreenModel.onLongClick(manga, favorite) },
                            )
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Box(Modifier.size(48.dp, 64.dp).background(MaterialTheme.colorScheme.secondaryContainer))
                        Column(Modifier.weight(1f).padding(horizontal = 16.dp)) {
                            Text(manga.title, style = MaterialTheme.typography.titleSmall)
                            if (favorite) Text(stringResource(MR.strings.in_library), style = MaterialTheme.typography.bodySmall)
                        }
                        // The selection is matched by id, not by whole-object equality.
                        if (bulk.selectionMode) Checkbox(checked = bulk.selection.any { it.id == manga.id }, onCheckedChange = null)
                    }
                }
                // The footer item drives paging and shows the end states.
                item {
                    Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
                        when {
                            // The effect is keyed on item count and listing, so it relaunches
                            // after each page that adds items or after a restart. For example, a
                            // first page of 20 items changes the key from 0 to 20 and asks for
                            // page 2 while the footer is still composed. Calls made while a load
                            // runs are ignored by the model.
                            state.hasNextPage -> {
                                LaunchedEffect(state.items.size, state.listing) { screenModel.loadNextPage() }
                                CircularProgressIndicator()
                            }
                            // A failed load sets hasNextPage to false, so the error message shows
                            // here in place of the spinner.
                            state.error != null -> Text(state.error?.message.orEmpty())
                            // No more pages and no items means nothing was found.
                            state.items.isEmpty() -> Text(stringResource(MR.strings.no_results_found))
                        }
                    }
                }
            }
        }

        // Filter searches with toolbarQuery.orEmpty(), so filtering with the field closed searches
        // "" rather than returning to Popular. Each update wraps the same filter objects in a new
        // AnimeFilterList and stores it in state.
        if (state.filterDialog) {
            SourceFilterDialogKt.SourceFilterDialog(
                filters = state.filters,
                onDismissRequest = { screenModel.showFilterDialog(false) },
                onReset = screenModel::resetFilters,
                onFilter = { screenModel.search(state.toolbarQuery.orEmpty()) },
                onUpdate = { screenModel.setFilters(AnimeFilterList(state.filters.list)) },
            )
        }
        // Bulk dialogs show whenever the bulk model sets one. They get this Screen and the current
        // composer as arguments.
        bulk.dialog?.let { BulkFavoriteDialogs(this, bulkFavoriteScreenModel, it, currentComposer, 0) }
    }
}
