/*
 * Lets the user choose which languages and sources the sources list shows.
 * SourcesFilterScreenModel combines the catalogue sources with the enabledLanguages and
 * disabledSources preferences into one Success state, and the screen shows a spinner until the
 * first one arrives. The toggle methods only write preferences. The combined flow then emits a new
 * state, so the UI updates through that loop and not from the methods' return values.
 */
package eu.kanade.tachiyomi.ui.browse.source

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import cafe.adriel.voyager.core.model.StateScreenModel
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import eu.kanade.domain.source.service.SourcePreferences
import eu.kanade.presentation.browse.SourcesFilterScreen as SourcesFilterContent
import eu.kanade.tachiyomi.App
import eu.kanade.tachiyomi.source.SourceManager
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import tachiyomi.core.common.preference.toggle
import tachiyomi.domain.source.model.Source

/** The languages and sources the sources list shows, reached from the Sources tab's toolbar. */
class SourcesFilterScreen : Screen {

    @Composable
    override fun Content() {
        val app = LocalContext.current.applicationContext as App
        val navigator = LocalNavigator.currentOrThrow
        // The model gets its own SourcePreferences over the app's preference store.
        val screenModel = rememberScreenModel { SourcesFilterScreenModel(app.sourceManager, SourcePreferences(app.preferenceStore)) }
        when (val state = screenModel.state.collectAsState().value) {
            SourcesFilterScreenModel.State.Loading -> Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator() }
            is SourcesFilterScreenModel.State.Success -> SourcesFilterContent(
                navigator::pop,
                state,
                screenModel::toggleLanguage,
                screenModel::toggleSource,
                screenModel::toggleSources,
                currentComposer,
                0,
            )
        }
    }
}

/**
 * Which languages and sources the sources list shows: every source by language, the enabled languages and the
 * disabled sources.
 */
class SourcesFilterScreenModel(
    sourceManager: SourceManager,
    private val preferences: SourcePreferences,
) : StateScreenModel<SourcesFilterScreenModel.State>(State.Loading) {

    init {
        screenModelScope.launch {
            // combine waits until all three flows have emitted once, then re-runs on any change.
            // Sources are sorted by lowercase name and grouped by lang keeping that order. The
            // groups are then sorted by language key, so "en" comes before "ja".
            combine(
                sourceManager.catalogueSources,
                preferences.enabledLanguages().changes(),
                preferences.disabledSources().changes(),
            ) { sources, languages, disabled ->
                State.Success(
                    items = sources.map { Source(it.id, it.lang, it.name, it.supportsLatest) }
                        .sortedBy { it.name.lowercase() }
                        .groupBy { it.lang }
                        .toSortedMap(),
                    enabledLanguages = languages,
                    disabledSources = disabled,
                )
            }.collectLatest { mutableState.value = it }
        }
    }

    fun toggleLanguage(language: String) = preferences.enabledLanguages().toggle(language)

    /**
     * Languages are kept by inclusion in enabledLanguages, while sources are kept by exclusion, as
     * id strings in disabledSources.
     */
    fun toggleSource(source: Source) = preferences.disabledSources().toggle(source.id.toString())

    /** Enables or disables every source of [language]. */
    fun toggleSources(language: String, enable: Boolean) {
        // Reads the language's ids from the current state. Before the first Success, or for an
        // unknown language, ids is empty and the write leaves the set as it was.
        val ids = (state.value as? State.Success)?.items?.get(language).orEmpty().map { it.id.toString() }
        val disabled = preferences.disabledSources().get()
        // Set arithmetic makes repeats harmless: disabling twice adds no duplicates, and enabling
        // ids that are not disabled changes nothing.
        preferences.disabledSources().set(if (enable) disabled - ids.toSet() else disabled + ids)
    }

    /**
     * Loading is only the initial value, since init assigns only Success states.
     */
    sealed interface State {
        data object Loading : State

        data class Success(
            val items: Map<String, List<Source>>,
            val enabledLanguages: Set<String>,
            val disabledSources: Set<String>,
        ) : State
    }
}
