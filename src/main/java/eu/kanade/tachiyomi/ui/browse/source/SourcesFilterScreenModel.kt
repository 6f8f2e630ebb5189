package eu.kanade.tachiyomi.ui.browse.source

import cafe.adriel.voyager.core.model.StateScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import eu.kanade.domain.source.service.SourcePreferences
import eu.kanade.tachiyomi.source.SourceManager
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import tachiyomi.core.common.preference.toggle
import tachiyomi.domain.source.model.Source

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

    fun toggleSource(source: Source) = preferences.disabledSources().toggle(source.id.toString())

    /** Enables or disables every source of [language]. */
    fun toggleSources(language: String, enable: Boolean) {
        val ids = (state.value as? State.Success)?.items?.get(language).orEmpty().map { it.id.toString() }
        val disabled = preferences.disabledSources().get()
        preferences.disabledSources().set(if (enable) disabled - ids.toSet() else disabled + ids)
    }

    sealed interface State {
        data object Loading : State

        data class Success(
            val items: Map<String, List<Source>>,
            val enabledLanguages: Set<String>,
            val disabledSources: Set<String>,
        ) : State
    }
}
