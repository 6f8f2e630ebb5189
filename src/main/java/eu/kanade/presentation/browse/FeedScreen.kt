package eu.kanade.presentation.browse

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowUpward
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import eu.kanade.presentation.category.components.genre.SortTagListItemKt
import eu.kanade.presentation.util.restartableGroup
import eu.kanade.tachiyomi.animesource.AnimeCatalogueSource
import eu.kanade.tachiyomi.ui.browse.feed.FeedScreenState
import eu.kanade.tachiyomi.ui.browse.source.browse.Listing
import exh.debug.SettingsDebugScreenExternalSyntheticLambda4
import kotlinx.collections.immutable.ImmutableList
import tachiyomi.domain.manga.model.Manga
import tachiyomi.domain.source.model.FeedSavedSearch
import tachiyomi.domain.source.model.SavedSearch
import tachiyomi.i18n.MR
import tachiyomi.i18n.kmk.KMR
import tachiyomi.presentation.core.i18n.stringResource

/** An entry of the Browse tab's feed and the anime its source gives for it (null while they load). */
data class FeedItemUI(val feed: FeedSavedSearch, val savedSearch: SavedSearch?, val source: AnimeCatalogueSource, val results: List<Manga>?)

/** A row of a source's own feed: its popular or latest anime, or a saved search in its feed. */
data class SourceFeedUI(val listing: Listing, val feed: FeedSavedSearch? = null, val savedSearch: SavedSearch? = null, val results: List<Manga>? = null)

@Composable
fun FeedItemUI.title() = "${source.name}: ${savedSearch?.name ?: stringResource(MR.strings.latest)}"

/**
 * The Browse tab's feed, pulled down to load again: a click on an entry's header opens it (a latest entry opens the
 * source's own feed), a long click its actions. [getMangaState] gives an anime as it changes, in compiled form.
 */
@Composable
fun FeedScreen(
    state: FeedScreenState,
    contentPadding: PaddingValues,
    onClickSavedSearch: (SavedSearch, AnimeCatalogueSource) -> Unit,
    onClickSource: (AnimeCatalogueSource) -> Unit,
    onClickDelete: (FeedItemUI) -> Unit,
    onClickManga: (Manga) -> Unit,
    onLongClickManga: (Manga) -> Unit,
    selection: ImmutableList<Manga>,
    onRefresh: () -> Unit,
    getMangaState: (Manga, Composer, Int) -> Any?,
) {
    val items = state.items
    if (items.isNullOrEmpty()) {
        Box(Modifier.fillMaxSize().padding(contentPadding), Alignment.Center) {
            if (items == null) CircularProgressIndicator() else Text(stringResource(MR.strings.information_no_entries_found))
        }
        return
    }
    val listState = rememberLazyListState()
    val refreshing = remember { mutableStateOf(false) }
    val loaded = items.none { it.results == null }
    LaunchedEffect(loaded) { if (loaded) refreshing.value = false }
    PullToRefreshBox(refreshing.value, FeedScreenLambda1(0, onRefresh, refreshing), Modifier.padding(contentPadding)) {
        LazyColumn(state = listState) {
            items(items, key = { FeedScreenKtLambda4(0)(it)!! }) { item ->
                val onClick = { item.savedSearch?.let { onClickSavedSearch(it, item.source) } ?: onClickSource(item.source) }
                FeedHeader(item.source.name, item.savedSearch?.name ?: stringResource(MR.strings.latest), onClick) { onClickDelete(item) }
                FeedItem(item, getMangaState, onClickManga, onLongClickManga, selection, currentComposer, 0)
            }
        }
        if (listState.canScrollBackward) {
            SmallFloatingActionButton(FeedScreenLambda1(1, rememberCoroutineScope(), listState), Modifier.align(Alignment.BottomEnd).padding(16.dp)) {
                Icon(Icons.Outlined.ArrowUpward, stringResource(KMR.strings.action_scroll_to_top))
            }
        }
    }
}

/** A source's own feed: a click on a row's header opens it in the catalogue, a long click a saved search's actions. */
@Composable
fun SourceFeedList(
    items: ImmutableList<SourceFeedUI>,
    contentPadding: PaddingValues,
    getMangaState: (Manga, Composer, Int) -> Any?,
    onClickBrowse: () -> Unit,
    onClickLatest: () -> Unit,
    onClickSavedSearch: (SavedSearch) -> Unit,
    onClickDelete: (SourceFeedUI) -> Unit,
    onClickManga: (Manga) -> Unit,
    onLongClickManga: (Manga) -> Unit,
    selection: ImmutableList<Manga>,
) {
    LazyColumn(contentPadding = contentPadding) {
        items(items, key = { FeedScreenKtLambda4(2)(it)!! }) { item ->
            when (item.listing) {
                Listing.Popular -> FeedHeader(stringResource(MR.strings.popular), null, onClickBrowse, null)
                Listing.Latest -> FeedHeader(stringResource(MR.strings.latest), null, onClickLatest, null)
                else -> FeedHeader(item.savedSearch!!.name, null, { onClickSavedSearch(item.savedSearch) }) { onClickDelete(item) }
            }
            SourceFeedItem(item, getMangaState, onClickManga, onLongClickManga, selection, currentComposer, 0)
        }
    }
}

@Composable
private fun FeedHeader(title: String, subtitle: String?, onClick: () -> Unit, onLongClick: (() -> Unit)?) {
    Column(Modifier.fillMaxWidth().combinedClickable(onLongClick = onLongClick, onClick = onClick).padding(16.dp, 8.dp)) {
        Text(title, style = MaterialTheme.typography.titleMedium)
        if (subtitle != null) Text(subtitle, style = MaterialTheme.typography.bodySmall)
    }
}

/** The anime of a feed entry. Written in the compiled form its callers use. */
fun FeedItem(
    item: FeedItemUI,
    getMangaState: (Manga, Composer, Int) -> Any?,
    onClickManga: (Manga) -> Unit,
    onLongClickManga: (Manga) -> Unit,
    selection: ImmutableList<*>,
    composer: Composer,
    changed: Int,
): Unit = restartableGroup(
    composer,
    -1_000_803,
    SettingsDebugScreenExternalSyntheticLambda4(item, getMangaState, onClickManga, onLongClickManga, selection, changed, 1),
) { AnimeRow(item.results, getMangaState, onClickManga, onLongClickManga, selection) }

/** The anime of a row of a source's own feed. Written in the compiled form its callers use. */
fun SourceFeedItem(
    item: SourceFeedUI,
    getMangaState: (Manga, Composer, Int) -> Any?,
    onClickManga: (Manga) -> Unit,
    onLongClickManga: (Manga) -> Unit,
    selection: ImmutableList<*>,
    composer: Composer,
    changed: Int,
): Unit = restartableGroup(
    composer,
    -1_000_804,
    SettingsDebugScreenExternalSyntheticLambda4(item, getMangaState, onClickManga, onLongClickManga, selection, changed, 3),
) { AnimeRow(item.results, getMangaState, onClickManga, onLongClickManga, selection) }

/** The anime in a row, each marked when in the library or in the [selection]. */
@Composable
private fun AnimeRow(
    results: List<Manga>?,
    getMangaState: (Manga, Composer, Int) -> Any?,
    onClickManga: (Manga) -> Unit,
    onLongClickManga: (Manga) -> Unit,
    selection: ImmutableList<*>,
) {
    when {
        results == null -> Box(Modifier.fillMaxWidth().padding(8.dp), Alignment.Center) { CircularProgressIndicator() }
        results.isEmpty() -> Text(stringResource(MR.strings.no_results_found), Modifier.padding(16.dp, 8.dp))
        else -> LazyRow(contentPadding = PaddingValues(horizontal = 12.dp)) {
            items(results, key = { it.id }) { anime ->
                @Suppress("UNCHECKED_CAST")
                val manga by getMangaState(anime, currentComposer, 0) as State<Manga>
                val selected = selection.any { (it as Manga).id == manga.id }
                Column(
                    Modifier.width(96.dp).combinedClickable(onLongClick = { onLongClickManga(manga) }) { onClickManga(manga) }.padding(4.dp),
                ) {
                    val cover = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.secondaryContainer
                    Box(Modifier.fillMaxWidth().aspectRatio(2f / 3f).background(cover))
                    Text(manga.title, maxLines = 2, style = MaterialTheme.typography.bodySmall)
                    if (manga.favorite) Text(stringResource(MR.strings.in_library), style = MaterialTheme.typography.labelSmall)
                }
            }
        }
    }
}

/** Picks one of [options] (sources, or saved searches and null for latest) for a new feed entry. */
@Composable
fun FeedAddDialog(onDismissRequest: () -> Unit, onClickAdd: (Any?) -> Unit, options: ImmutableList<Any?>) {
    var query by remember(options) { mutableStateOf("") }
    var selected by remember(options) { mutableStateOf<Int?>(null) }
    val latest = stringResource(MR.strings.latest)
    val labels = options.map { (it as? AnimeCatalogueSource)?.name ?: (it as? SavedSearch)?.name ?: latest }
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = { Text(stringResource(MR.strings.feed)) },
        text = { RadioSelectorSearchable(labels, query, { query = it }, selected, { selected = it }, currentComposer, 0) },
        confirmButton = {
            TextButton(onClick = { onClickAdd(options[selected!!]) }, enabled = selected != null) { Text(stringResource(MR.strings.action_ok)) }
        },
        dismissButton = { TextButton(onClick = onDismissRequest) { Text(stringResource(MR.strings.action_cancel)) } },
    )
}

/**
 * A search field, and a radio button for each of [options] that contains [query]; [onSelectOption] gets its index.
 * Written in the compiled form its callers use.
 */
fun RadioSelectorSearchable(
    options: List<*>,
    query: String,
    onQueryChange: (String) -> Unit,
    selectedIndex: Int?,
    onSelectOption: (Int) -> Unit,
    composer: Composer,
    changed: Int,
): Unit = restartableGroup(
    composer,
    -1_000_805,
    SettingsDebugScreenExternalSyntheticLambda4(options, query, onQueryChange, selectedIndex, onSelectOption, changed, 2),
) {
    Column {
        OutlinedTextField(query, onQueryChange, placeholder = { Text(stringResource(MR.strings.action_search)) }, singleLine = true)
        Column(Modifier.verticalScroll(rememberScrollState())) {
            options.withIndex().filter { "${it.value}".contains(query, ignoreCase = true) }.forEach { (index, option) ->
                Row(Modifier.fillMaxWidth().clickable { onSelectOption(index) }, verticalAlignment = Alignment.CenterVertically) {
                    RadioButton(selected = index == selectedIndex, onClick = null)
                    Text("$option", Modifier.padding(8.dp))
                }
            }
        }
    }
}

/** The feed's entries in their order, each moved up or down, or deleted. */
@Composable
fun FeedOrderScreen(state: FeedScreenState, onClickDelete: (FeedSavedSearch) -> Unit, onClickMove: (FeedSavedSearch, Boolean) -> Unit) {
    val items = state.items.orEmpty()
    Column(Modifier.verticalScroll(rememberScrollState())) {
        items.forEachIndexed { index, item ->
            SortTagListItemKt.SortTagListItem(
                Modifier, item.title(), index > 0, index < items.lastIndex,
                { onClickMove(item.feed, true) }, { onClickMove(item.feed, false) }, { onClickDelete(item.feed) },
                currentComposer, 0,
            )
        }
    }
}
