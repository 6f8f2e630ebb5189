/*
 * Holds the library tab's UI, its state model, the sort settings model, the library update routine
 * and the screen listing update errors. LibraryScreenModel merges the library rows, categories,
 * sort preferences and download changes into one State of sorted, grouped items. The tab draws
 * that State and sends selection and category moves back to the model. updateLibrary clears the
 * last run's errors and refetches each anime, recording failures. LibraryUpdateErrorScreen reads
 * those failures as a live query. The open dialog is a local Int that is either SORT or MOVE.
 */
package eu.kanade.tachiyomi.ui.library

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.PaddingValuesImpl
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CollectionsBookmark
import androidx.compose.material.icons.outlined.FilterList
import androidx.compose.material.icons.outlined.Label
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.StateScreenModel
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import cafe.adriel.voyager.navigator.tab.TabOptions
import eu.kanade.presentation.category.CategoryScreen
import eu.kanade.presentation.components.BannersKt
import eu.kanade.presentation.library.LibrarySettingsDialogKt
import eu.kanade.presentation.library.components.LibraryCompactGrid
import eu.kanade.presentation.manga.MangaScreenLambda12
import eu.kanade.presentation.more.settings.CheckboxRow
import eu.kanade.presentation.more.settings.SettingsDialog
import eu.kanade.presentation.more.settings.SettingsScaffold
import eu.kanade.presentation.util.Tab
import eu.kanade.presentation.util.formattedMessage
import eu.kanade.tachiyomi.App
import eu.kanade.tachiyomi.ui.manga.MangaScreen
import eu.kanade.tachiyomi.ui.manga.fetchAnime
import eu.kanade.tachiyomi.ui.player.PlayerScreen
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.implementations.immutableList.AbstractPersistentList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tachiyomi.data.AnimesQueriesFunction3
import tachiyomi.data.episodesMapper
import tachiyomi.domain.category.model.Category
import tachiyomi.domain.library.service.LibraryPreferences
import tachiyomi.domain.library.service.LibraryPreferences.LibrarySort
import tachiyomi.i18n.MR
import tachiyomi.i18n.kmk.KMR
import tachiyomi.presentation.core.i18n.stringResource
import tachiyomi.view.LibraryView

object LibraryTab : Tab {

    override val options: TabOptions
        @Composable
        get() = TabOptions(index = 0u, title = stringResource(MR.strings.label_library), icon = rememberVectorPainter(Icons.Outlined.CollectionsBookmark))

    /**
     * The library anime under their categories: a click opens one (selects it while some are), a long press selects it,
     * a cover's button plays its next episode. The toolbar sorts, updates the library, leads to the categories and the
     * last update's errors, and moves the anime selected into categories.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun Content() {
        val app = LocalContext.current.applicationContext as App
        // Pushed screens go onto the navigator above the tab navigator. The !! throws without one.
        val navigator = LocalNavigator.currentOrThrow.parent!!
        val screenModel = rememberScreenModel { LibraryScreenModel(app) }
        val state by screenModel.state.collectAsState()
        val scope = rememberCoroutineScope()
        // null means no dialog; otherwise it holds SORT or MOVE and picks which dialog is composed
        // below.
        var dialog by remember { mutableStateOf<Int?>(null) }
        Scaffold(
            topBar = {
                val selecting = state.selection.isNotEmpty()
                TopAppBar(
                    title = { Text(if (selecting) "${state.selection.size}" else stringResource(MR.strings.label_library)) },
                    actions = {
                        if (selecting) {
                            // While anything is selected, only the move button shows. The return
                            // ends the actions lambda before the sort, update and overflow
                            // buttons.
                            IconButton({ dialog = MOVE }) { Icon(Icons.Outlined.Label, stringResource(MR.strings.action_move_category)) }
                            return@TopAppBar
                        }
                        IconButton({ dialog = SORT }) { Icon(Icons.Outlined.FilterList, stringResource(MR.strings.action_sort)) }
                        IconButton({ app.scope.launch { app.updateLibrary() } }) {
                            Icon(Icons.Outlined.Refresh, stringResource(MR.strings.action_update_library))
                        }
                        var menu by remember { mutableStateOf(false) }
                        IconButton({ menu = true }) { Icon(Icons.Outlined.MoreVert, stringResource(MR.strings.action_menu_overflow_description)) }
                        DropdownMenu(menu, { menu = false }) {
                            // Each menu entry pairs a label with the screen it pushes. A click
                            // closes the menu before pushing.
                            listOf(MR.strings.action_edit_categories to CategoryScreen(), KMR.strings.label_library_update_errors to LibraryUpdateErrorScreen)
                                .forEach { (text, screen) -> DropdownMenuItem({ Text(stringResource(text)) }, { menu = false; navigator.push(screen) }) }
                        }
                    },
                )
            },
        ) { contentPadding ->
            Column(Modifier.padding(contentPadding)) {
                // indexing starts true and turns false with the first combined emission, so the
                // banner covers the time before the first load.
                AnimatedVisibility(
                    state.indexing,
                    enter = slideInVertically(initialOffsetY = MangaScreenLambda12(7) as (Int) -> Int),
                    exit = slideOutVertically(targetOffsetY = MangaScreenLambda12(8) as (Int) -> Int),
                ) {
                    BannersKt.IndexingDownloadBanner(0, currentComposer, Modifier, stringResource(MR.strings.download_notifier_cache_renewal))
                }
                // Tied to indexing so the empty-library message cannot flash before the first
                // result arrives.
                if (!state.indexing && state.groups.isEmpty()) Text(stringResource(MR.strings.information_empty_library), Modifier.padding(16.dp))
                val select = { item: Any? -> screenModel.toggleSelection((item as LibraryItem).anime.manga.id) }
                LibraryCompactGrid(
                    state.gridItems, true, 3, PaddingValues(4.dp) as PaddingValuesImpl, state.selection as AbstractPersistentList<*>,
                    { if (state.selection.isNotEmpty()) select(it) else navigator.push(MangaScreen((it as LibraryItem).anime.manga.id)) },
                    select,
                    { item ->
                        val id = (item as LibraryItem).anime.manga.id
                        // If nextEpisode returns null, because every episode is seen or the anime
                        // has none, the click does nothing.
                        scope.launch { screenModel.nextEpisode(id)?.let { navigator.push(PlayerScreen(id, it)) } }
                    },
                    "", {}, currentComposer, 0,
                )
            }
        }
        val dismiss = { dialog = null }
        if (dialog == SORT) {
            // The settings model is remembered only while the sort dialog is in composition.
            // SortPage gets the default category, id 0.
            val settings = remember { LibrarySettingsScreenModel(LibraryPreferences(app.preferenceStore)) }
            SettingsDialog(stringResource(MR.strings.action_sort), dismiss, null) {
                LibrarySettingsDialogKt.SortPage(Category(0, stringResource(MR.strings.label_default)), settings, currentComposer, 0)
            }
        }
        if (dialog == MOVE) {
            // The checkboxes start from the categories of the first anime selected. The list is
            // remembered so toggles survive recomposition. On confirm, that one set is applied to
            // every selected anime.
            val checked = remember { screenModel.selectionCategories().toMutableStateList() }
            SettingsDialog(stringResource(MR.strings.action_move_category), dismiss, { screenModel.setCategories(checked) }) {
                Column {
                    state.categories.forEach { CheckboxRow(it.name, it.id in checked) { on -> if (on) checked.add(it.id) else checked.remove(it.id) } }
                }
            }
        }
    }

    /**
     * The two dialog codes held in the dialog variable.
     */
    private const val SORT = 0
    private const val MOVE = 1
}

/** A library anime in one of its categories, with the number of its episodes downloaded. */
data class LibraryItem(val anime: LibraryView, val downloadCount: Int)

/**
 * The library: its anime under the categories shown (those in none under the default one), sorted as the library
 * settings say, and the ids of the anime selected. The downloads are indexed while [State.indexing].
 */
class LibraryScreenModel(private val app: App) : StateScreenModel<LibraryScreenModel.State>(State()) {

    private val database = app.database
    private val preferences = LibraryPreferences(app.preferenceStore)

    init {
        screenModelScope.launch {
            // combine emits only after all five flows have emitted once. After that, any change
            // reruns the whole block, including the disk listing for every anime. The download
            // manager's value is ignored and only triggers a recount.
            combine(
                database.libraryViewQueries.library().asFlow().mapToList(Dispatchers.IO),
                database.categoriesQueries.getCategories(::Category).asFlow().mapToList(Dispatchers.IO),
                preferences.sortingMode().changes(),
                preferences.sortAscending().changes(),
                app.downloadManager.changes,
            ) { library, categories, sort, ascending, _ ->
                val items = withContext(Dispatchers.IO) {
                    // Counts the files in each anime's download directory, leaving out names
                    // ending in ".part". For example, "1.mp4", "2.mp4" and "3.mp4.part" give 2. A
                    // missing directory lists as null, which becomes 0. This runs on IO because it
                    // touches the disk.
                    library.map { LibraryItem(it, app.downloadManager.provider.animeDir(it.manga.id).list().orEmpty().count { f -> !f.endsWith(".part") }) }
                }.sortedWith(comparator(sort, ascending))
                // The default category (id 0) always comes first. Hidden categories are dropped,
                // so anime that sit only in hidden categories appear in no group.
                val shown = listOf(Category(0, app.getString(MR.strings.label_default.resourceId))) + categories.filterNot { it.hidden }
                // User categories are kept even when empty, but the default one only when it has
                // anime. For example, an empty default plus an empty "Action" give a single group,
                // Action with no items.
                val groups = shown.map { c -> c to items.filter { it.anime.category == c.id } }.filter { it.first.id != 0L || it.second.isNotEmpty() }
                // This State always has an empty selection. The collect below copies the current
                // selection into it, so a refresh does not clear what the user selected.
                State(categories, groups, indexing = false)
            }.collect { new -> mutableState.update { new.copy(selection = it.selection) } }
        }
    }

    private fun comparator(sort: LibrarySort, ascending: Boolean): Comparator<LibraryItem> {
        val byTitle = compareBy<LibraryItem> { it.anime.manga.title.lowercase() }
        val comparator = when (sort) {
            LibrarySort.Alphabetical -> byTitle
            // A missing value counts as 0, which places it first in ascending order.
            LibrarySort.LastSeen -> compareBy { it.anime.lastSeen ?: 0 }
            LibrarySort.LastUpdate -> compareBy { it.anime.manga.lastUpdate ?: 0 }
            LibrarySort.UnseenCount -> compareBy { it.anime.unseenCount }
            LibrarySort.TotalEpisodes -> compareBy { it.anime.totalCount }
            LibrarySort.DateAdded -> compareBy { it.anime.manga.dateAdded }
        }
        // The direction applies only to the chosen key. Ties are always broken by lowercase title,
        // ascending. For example, under unseen count descending, two anime with 3 unseen each come
        // out as "apple" before "Banana".
        return (if (ascending) comparator else comparator.reversed()).then(byTitle)
    }

    /**
     * The persistent list keeps selection order, and selectionCategories reads its first element,
     * the anime selected earliest.
     */
    fun toggleSelection(id: Long) = mutableState.update { it.copy(selection = if (id in it.selection) it.selection.remove(id) else it.selection.add(id)) }

    /** The categories the first anime selected is in. */
    fun selectionCategories(): List<Long> = state.value.selection.firstOrNull()
        ?.let { database.categoriesQueries.getCategoriesByAnimeId(it) { id, _, _, _ -> id }.executeAsList() }.orEmpty()

    /** Puts the anime selected into [categoryIds], and only those, and ends the selection. */
    fun setCategories(categoryIds: List<Long>) {
        // The selection is read before it is cleared, so the write uses the anime selected at call
        // time.
        val ids = state.value.selection
        mutableState.update { it.copy(selection = persistentListOf()) }
        screenModelScope.launch(Dispatchers.IO) {
            // All changes run in one transaction. Each anime loses all its category links, then
            // gets one per id in categoryIds. An empty list therefore leaves the anime in no
            // category, which shows it under the default one.
            database.transaction {
                ids.forEach { anime ->
                    database.animes_categoriesQueries.deleteAnimeCategoryByAnimeId(anime)
                    categoryIds.forEach { database.animes_categoriesQueries.insert(anime, it) }
                }
            }
        }
    }

    /** The id of the anime's first episode not yet seen, by number. */
    suspend fun nextEpisode(animeId: Long): Long? = withContext(Dispatchers.IO) {
        // Seen episodes are dropped, and the lowest episode_number wins. For example, with 1 seen
        // and 2 and 3 unseen, it gives the id of episode 2. The result is null when nothing is
        // left.
        database.episodesQueries.getEpisodesByAnimeId(animeId, episodesMapper).executeAsList().filterNot { it.seen }.minByOrNull { it.episode_number }?._id
    }

    /**
     * With no user categories, gridItems holds just the anime with no header. Otherwise each
     * header is the Category object itself, followed by its items.
     */
    data class State(
        val categories: List<Category> = emptyList(),
        /** The categories shown, each with its anime. */
        val groups: List<Pair<Category, List<LibraryItem>>> = emptyList(),
        val selection: PersistentList<Long> = persistentListOf(),
        val indexing: Boolean = true,
    ) {
        /** The grid's entries: each category's header (when there are categories) and its anime. */
        val gridItems: List<Any> = groups.flatMap { (category, items) -> if (categories.isEmpty()) items else listOf(category) + items }
    }
}

/** The library settings dialog's model: the sort, kept in the library preferences. */
class LibrarySettingsScreenModel(val preferences: LibraryPreferences) : ScreenModel {

    /** Sorts by [mode]; the mode already set turns the order round. */
    fun setSort(mode: LibrarySort) = with(preferences) {
        // Picking another mode keeps the current direction. Picking the same mode again flips it:
        // Alphabetical ascending, tapped again, becomes descending.
        if (sortingMode().get() == mode) sortAscending().set(!sortAscending().get()) else sortingMode().set(mode)
    }
}

/**
 * Fetches the episodes of every library anime from its source and stores them. Each failure is stored with its
 * message (each message once), in place of the last update's.
 */
@Suppress("UNCHECKED_CAST")
suspend fun App.updateLibrary() = withContext(Dispatchers.IO) {
    val messages = database.libraryUpdateErrorMessageQueries
    // The mapper passed to getErrorMessages; what it returns is used as the message row's id.
    val messageId = AnimesQueriesFunction3(5) as (Long, String) -> Long
    // The previous run's errors are removed first, so the error screen lists only this run's
    // failures.
    database.libraryUpdateErrorQueries.deleteAll()
    // The same anime can appear in several category rows, so distinctBy makes each one fetched
    // once, one after another.
    database.libraryViewQueries.library().executeAsList().map { it.manga }.distinctBy { it.id }.forEach { manga ->
        try {
            // A failure is recorded and the loop goes on to the next anime.
            fetchAnime(manga)
        } catch (e: Exception) {
            val message = e.formattedMessage
            // The message is looked up by text and inserted only if absent, then read back for its
            // id. Identical messages therefore share one row: two anime failing with the same text
            // give one message row and two error rows.
            val id = messages.transactionWithResult {
                messages.getErrorMessages(message, messageId).executeAsList().firstOrNull()
                    ?: messages.insert(message).let { messages.getErrorMessages(message, messageId).executeAsOne() }
            }
            database.libraryUpdateErrorQueries.insert(manga.id, id)
        }
    }
}

/** The anime the last library update failed for, each with its error; a click opens the anime. */
object LibraryUpdateErrorScreen : Screen {

    @Composable
    override fun Content() {
        val database = (LocalContext.current.applicationContext as App).database
        // This screen is pushed onto the outer navigator, so its current navigator is the one to
        // push onto.
        val navigator = LocalNavigator.currentOrThrow
        // Remembered so recomposition does not open a new query. The list is empty until the first
        // result arrives.
        val errors by remember {
            database.libraryUpdateErrorViewQueries.errors { _, animeId, title, message -> Triple(animeId, title, message) }.asFlow().mapToList(Dispatchers.IO)
        }.collectAsState(emptyList())
        SettingsScaffold(stringResource(KMR.strings.label_library_update_errors), null, null) { contentPadding ->
            LazyColumn(contentPadding = contentPadding) {
                items(errors) { (animeId, title, message) ->
                    ListItem({ Text(title) }, Modifier.clickable { navigator.push(MangaScreen(animeId)) }, supportingContent = { Text(message) })
                }
            }
        }
    }
}
