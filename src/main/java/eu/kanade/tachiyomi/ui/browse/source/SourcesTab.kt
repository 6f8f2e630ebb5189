/*
 * Builds the Sources tab's list and its category picker. A screen model combines the source
 * manager's catalogue sources with five preference flows (enabled languages, disabled, pinned,
 * source-category memberships) into a flat list of headers and items, which the composable hands
 * to SourcesScreen with callbacks. Pin and enable toggles only write preferences, and the combined
 * flow then re-emits, so the list is never edited directly. The category dialog opens when
 * State.dialog is set, keeps its checkbox picks locally, and writes them only on OK. Memberships
 * are stored as strings "id|category" in sourcesInCategories.
 */
package eu.kanade.tachiyomi.ui.browse.source

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import cafe.adriel.voyager.core.model.StateScreenModel
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.Navigator
import eu.kanade.domain.source.service.SourcePreferences
import eu.kanade.presentation.browse.SourcesScreenKt
import eu.kanade.tachiyomi.App
import eu.kanade.tachiyomi.source.SourceManager
import eu.kanade.tachiyomi.ui.browse.source.browse.BrowseSourceScreen
import eu.kanade.tachiyomi.ui.browse.source.browse.Listing
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import tachiyomi.core.common.preference.toggle
import tachiyomi.domain.source.model.Source
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

/** The Sources tab of Browse: a click on a source opens its catalogue on the root [navigator]. */
@Composable
fun Screen.SourcesTabContent(navigator: Navigator, contentPadding: PaddingValues) {
    // The cast assumes the application object is App and fails otherwise.
    val app = LocalContext.current.applicationContext as App
    // The lambda runs only when Voyager has no model stored under this tag for the screen, so the
    // same model is kept across recompositions.
    val screenModel = rememberScreenModel(tag = "sources") {
        SourcesScreenModel(app.sourceManager, SourcePreferences(app.preferenceStore))
    }
    val state by screenModel.state.collectAsState()
    // The arguments are positional, so their order must follow SourcesScreen's parameter list.
    SourcesScreenKt.SourcesScreen(
        state,
        contentPadding,
        { source: Source, listing: Listing -> navigator.push(BrowseSourceScreen(source.id, listing)) },
        screenModel::togglePin,
        screenModel::toggleSource,
        Modifier,
        screenModel::showCategoriesDialog,
        currentComposer,
        0,
    )
    // The dialog exists only while State.dialog holds a source, and dismissing sets it back to
    // null.
    state.dialog?.let { source ->
        var chosen by remember(source) { mutableStateOf(screenModel.categoriesOf(source)) }
        val dismiss = { screenModel.showCategoriesDialog(null) }
        // OK first closes the dialog and then replaces the source's categories with the picked
        // set. Cancel or an outside tap drops the picks.
        AlertDialog(
            onDismissRequest = dismiss,
            title = { Text(stringResource(MR.strings.categories)) },
            text = {
                Column {
                    // With no categories created yet, a hint is shown instead of rows.
                    if (state.categories.isEmpty()) Text(stringResource(MR.strings.information_empty_category))
                    // A row click only toggles the category in the local set. For example, {A}
                    // with B clicked gives {A, B}, and then clicking A gives {B}.
                    state.categories.forEach { category ->
                        Row(
                            Modifier.fillMaxWidth().clickable { chosen = if (category in chosen) chosen - category else chosen + category },
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The checkbox has no handler of its own, so the whole row's click
                            // does the toggling.
                            Checkbox(checked = category in chosen, onCheckedChange = null)
                            Text(category)
                        }
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = { dismiss(); screenModel.setSourceCategories(source, chosen) }) {
                    Text(stringResource(MR.strings.action_ok))
                }
            },
            dismissButton = { TextButton(onClick = dismiss) { Text(stringResource(MR.strings.action_cancel)) } },
        )
    }
}

/**
 * The sources list: the enabled sources of the enabled languages, the pinned ones on top, then each source category
 * with its sources, then each language with the sources that are in no category.
 */
class SourcesScreenModel(
    sourceManager: SourceManager,
    private val preferences: SourcePreferences,
) : StateScreenModel<SourcesScreenModel.State>(State()) {

    /**
     * Both collectors run in screenModelScope and end when the model is disposed.
     */
    init {
        screenModelScope.launch {
            // Any emission from the five flows rebuilds the whole list. A source is kept only when
            // its language is enabled and its id string is not in the disabled set, and names are
            // sorted ignoring case.
            combine(
                sourceManager.catalogueSources,
                preferences.enabledLanguages().changes(),
                preferences.disabledSources().changes(),
                preferences.pinnedSources().changes(),
                preferences.sourcesInCategories().changes(),
            ) { catalogueSources, languages, disabled, pinned, inCategories ->
                val sources = catalogueSources
                    .filter { it.lang in languages && it.id.toString() !in disabled }
                    .map { Source(it.id, it.lang, it.name, it.supportsLatest, it.id.toString() in pinned) }
                    .sortedBy { it.name.lowercase() }
                // Each entry is split at its first '|' only, so a category name may contain '|'.
                // groupBy maps each name to its ids: {"12|Anime", "34|Anime", "12|Fav"} gives
                // {Anime=[12, 34], Fav=[12]}.
                val categories = inCategories.map { it.split('|', limit = 2) }
                    .groupBy({ it[1] }, { it[0] })
                // The order is pinned first, then categories, then languages. Pinned sources are
                // not excluded later, so they also appear in their category or language section.
                buildList {
                    add(sources.filter { it.isPinned }, PINNED, false)
                    // Category names sort case-sensitively here. A category whose sources are all
                    // filtered out gets no header, because add skips empty lists.
                    categories.keys.sorted().forEach { category ->
                        add(sources.filter { it.id.toString() in categories.getValue(category) }, category, true)
                    }
                    // A source in any category is left out of the language sections. A source in
                    // two categories shows under both.
                    val categorized = categories.values.flatten().toSet()
                    // toSortedMap orders the language sections by language code.
                    sources.filter { it.id.toString() !in categorized }.groupBy { it.lang }.toSortedMap()
                        .forEach { (lang, list) -> add(list, lang, false) }
                }
            }.collectLatest { items -> mutableState.update { it.copy(isLoading = false, items = items) } }
        }
        // This separate collector feeds the dialog's rows, sorted, whether or not any source is in
        // a category.
        screenModelScope.launch {
            preferences.sourceCategories().changes().collectLatest { categories ->
                mutableState.update { it.copy(categories = categories.sorted()) }
            }
        }
    }

    /**
     * Inside buildList, three-argument calls resolve to this extension, and the one-argument add
     * calls inside it resolve to MutableList.add. An empty list adds nothing, not even its header.
     */
    private fun MutableList<SourceUiModel>.add(sources: List<Source>, header: String, isCategory: Boolean) {
        if (sources.isEmpty()) return
        add(SourceUiModel.Header(header, isCategory))
        sources.forEach { add(SourceUiModel.Item(it, header)) }
    }

    /**
     * The id is stored as a string, matching the pinned check in the combine above.
     */
    fun togglePin(source: Source) = preferences.pinnedSources().toggle(source.id.toString())

    /**
     * A disabled source drops out of every section on the next emission.
     */
    fun toggleSource(source: Source) = preferences.disabledSources().toggle(source.id.toString())

    /** Puts [source] into exactly the source [categories] given. */
    fun setSourceCategories(source: Source, categories: Set<String>) {
        // The prefix includes the '|', so id 12 does not match entries of id 123. Every entry for
        // the source is removed and one is added per chosen category, so an empty set takes it out
        // of all categories.
        val others = preferences.sourcesInCategories().get().filterNot { it.startsWith("${source.id}|") }
        preferences.sourcesInCategories().set(others.toSet() + categories.map { "${source.id}|$it" })
    }

    /** The source categories [source] is in. */
    fun categoriesOf(source: Source) = preferences.sourcesInCategories().get()
        .filter { it.startsWith("${source.id}|") }.map { it.substringAfter('|') }.toSet()

    /**
     * Passing null closes the category dialog.
     */
    fun showCategoriesDialog(source: Source?) = mutableState.update { it.copy(dialog = source) }

    data class State(
        val isLoading: Boolean = true,
        val items: List<SourceUiModel> = emptyList(),
        val categories: List<String> = emptyList(),
        /** The source whose source categories are being chosen. */
        val dialog: Source? = null,
    )

    companion object {
        /** The header of the pinned sources. */
        const val PINNED = "pinned"
    }
}

/** A row of the sources list. */
sealed interface SourceUiModel {
    /** [language] is a language code, or the name of a source category when [isCategory]. */
    data class Header(val language: String, val isCategory: Boolean) : SourceUiModel

    /**
     * Because header records the section, the same source under two headers makes two distinct
     * items.
     */
    data class Item(val source: Source, val header: String) : SourceUiModel
}
