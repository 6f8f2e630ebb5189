package eu.kanade.tachiyomi.ui.category.sources

import cafe.adriel.voyager.core.model.StateScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import eu.kanade.domain.source.service.SourcePreferences
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The source categories: created, renamed and deleted here, a source is put into them from the sources list.
 */
class SourceCategoryScreenModel(private val preferences: SourcePreferences) :
    StateScreenModel<SourceCategoryScreenState>(SourceCategoryScreenState.Loading) {

    init {
        screenModelScope.launch {
            preferences.sourceCategories().changes().collectLatest { categories ->
                mutableState.update { state ->
                    SourceCategoryScreenState.Success(
                        categories.sortedBy { it.lowercase() }.toImmutableList(),
                        (state as? SourceCategoryScreenState.Success)?.dialog,
                    )
                }
            }
        }
    }

    fun createCategory(name: String) = preferences.sourceCategories().set(preferences.sourceCategories().get() + name)

    /** Renames [category], keeping its sources in it. */
    fun renameCategory(category: String, name: String) {
        preferences.sourceCategories().set(preferences.sourceCategories().get() - category + name)
        moveSources(category, name)
    }

    fun deleteCategory(category: String) {
        preferences.sourceCategories().set(preferences.sourceCategories().get() - category)
        moveSources(category, null)
    }

    private fun moveSources(category: String, to: String?) {
        val inCategories = preferences.sourcesInCategories().get()
        preferences.sourcesInCategories().set(
            inCategories.mapNotNull { entry ->
                val (id, name) = entry.split('|', limit = 2)
                if (name != category) entry else to?.let { "$id|$it" }
            }.toSet(),
        )
    }

    fun showDialog(dialog: SourceCategoryScreenState.Dialog?) = mutableState.update { state ->
        (state as? SourceCategoryScreenState.Success)?.copy(dialog = dialog) ?: state
    }
}

sealed interface SourceCategoryScreenState {
    data object Loading : SourceCategoryScreenState

    data class Success(val categories: ImmutableList<String>, val dialog: Dialog? = null) : SourceCategoryScreenState

    sealed interface Dialog {
        data object Create : Dialog
        data class Rename(val category: String) : Dialog
        data class Delete(val category: String) : Dialog
    }
}
