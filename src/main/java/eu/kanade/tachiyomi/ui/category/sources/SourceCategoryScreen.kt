/*
 * Manages the list of source category names kept in preferences. The model mirrors
 * sourceCategories into a Success state, sorted without regard to case. Creating, renaming and
 * deleting write the name set, and renaming and deleting also rewrite the "id|name" entries in
 * sourcesInCategories, so memberships follow. Which dialog is open lives in that state, and
 * nothing is drawn until the first emission replaces Loading.
 */
package eu.kanade.tachiyomi.ui.category.sources

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import cafe.adriel.voyager.core.model.StateScreenModel
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import eu.kanade.domain.source.service.SourcePreferences
import eu.kanade.presentation.category.SourceCategoryScreen as SourceCategoryContent
import eu.kanade.tachiyomi.App
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

/** The source categories, reached from the Sources tab's toolbar. */
class SourceCategoryScreen : Screen {

    @Composable
    override fun Content() {
        val app = LocalContext.current.applicationContext as App
        val navigator = LocalNavigator.currentOrThrow
        val screenModel = rememberScreenModel { SourceCategoryScreenModel(SourcePreferences(app.preferenceStore)) }
        // While the state is Loading, the screen returns early and draws nothing.
        val state = screenModel.state.collectAsState().value as? SourceCategoryScreenState.Success ?: return
        // The rename and delete callbacks receive Any? and cast it to the category name.
        SourceCategoryContent(
            state,
            { screenModel.showDialog(SourceCategoryScreenState.Dialog.Create) },
            { category: Any? -> screenModel.showDialog(SourceCategoryScreenState.Dialog.Rename(category as String)) },
            { category: Any? -> screenModel.showDialog(SourceCategoryScreenState.Dialog.Delete(category as String)) },
            navigator::pop,
            currentComposer,
            0,
        )
        val dismiss = { screenModel.showDialog(null) }
        // Only one dialog can show at a time, chosen by state.dialog.
        when (val dialog = state.dialog) {
            // Create starts from empty text, while rename starts from the old name.
            SourceCategoryScreenState.Dialog.Create -> CategoryNameDialog(MR.strings.action_add_category, "", state.categories, dismiss, screenModel::createCategory)
            is SourceCategoryScreenState.Dialog.Rename -> CategoryNameDialog(MR.strings.action_rename_category, dialog.category, state.categories, dismiss) {
                screenModel.renameCategory(dialog.category, it)
            }
            is SourceCategoryScreenState.Dialog.Delete -> DeleteCategoryDialog(dialog.category, dismiss) { screenModel.deleteCategory(dialog.category) }
            null -> {}
        }
    }
}

/** Asks for a category's name; a name another category has is refused. */
@Composable
internal fun CategoryNameDialog(
    title: dev.icerock.moko.resources.StringResource,
    initial: String,
    names: Collection<String>,
    onDismissRequest: () -> Unit,
    onConfirm: (String) -> Unit,
) {
    // The typed text lives only as long as the dialog stays composed.
    var name by remember { mutableStateOf(initial) }
    // The check compares the untrimmed text exactly and case-sensitively. Keeping the initial name
    // is allowed, so with [Anime], typing Anime is refused in Create but accepted when renaming
    // Anime.
    val exists = name != initial && name in names
    // OK is enabled only for non-blank text that clashes with no other name. It closes the dialog
    // and then passes the trimmed text.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = { Text(stringResource(title)) },
        text = {
            Column {
                OutlinedTextField(value = name, onValueChange = { name = it }, singleLine = true)
                if (exists) Text(stringResource(MR.strings.error_category_exists))
            }
        },
        confirmButton = {
            TextButton(onClick = { onDismissRequest(); onConfirm(name.trim()) }, enabled = name.isNotBlank() && !exists) {
                Text(stringResource(MR.strings.action_ok))
            }
        },
        dismissButton = { TextButton(onClick = onDismissRequest) { Text(stringResource(MR.strings.action_cancel)) } },
    )
}

/** Asks whether to delete the category [name]. */
@Composable
internal fun DeleteCategoryDialog(name: String, onDismissRequest: () -> Unit, onConfirm: () -> Unit) {
    // OK closes the dialog before deleting.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = { Text(stringResource(MR.strings.delete_category)) },
        text = { Text(name) },
        confirmButton = { TextButton(onClick = { onDismissRequest(); onConfirm() }) { Text(stringResource(MR.strings.action_ok)) } },
        dismissButton = { TextButton(onClick = onDismissRequest) { Text(stringResource(MR.strings.action_cancel)) } },
    )
}

/**
 * The source categories: created, renamed and deleted here, a source is put into them from the sources list.
 */
class SourceCategoryScreenModel(private val preferences: SourcePreferences) :
    StateScreenModel<SourceCategoryScreenState>(SourceCategoryScreenState.Loading) {

    init {
        screenModelScope.launch {
            // Any open dialog is kept when the names change.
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
        // The name set is written first and the memberships second, as two separate preference
        // writes.
        preferences.sourceCategories().set(preferences.sourceCategories().get() - category + name)
        moveSources(category, name)
    }

    fun deleteCategory(category: String) {
        // Entries naming the deleted category are dropped by moveSources.
        preferences.sourceCategories().set(preferences.sourceCategories().get() - category)
        moveSources(category, null)
    }

    /**
     * Each entry is split at its first '|'. Entries of other categories stay, and matching ones
     * become "id|to", or are dropped when to is null. For example, {"12|Anime", "34|Fav"} renamed
     * Anime to Shows gives {"12|Shows", "34|Fav"}. toSet merges entries that become equal.
     */
    private fun moveSources(category: String, to: String?) {
        val inCategories = preferences.sourcesInCategories().get()
        preferences.sourcesInCategories().set(
            inCategories.mapNotNull { entry ->
                val (id, name) = entry.split('|', limit = 2)
                if (name != category) entry else to?.let { "$id|$it" }
            }.toSet(),
        )
    }

    /**
     * Calls are ignored while the state is still Loading.
     */
    fun showDialog(dialog: SourceCategoryScreenState.Dialog?) = mutableState.update { state ->
        (state as? SourceCategoryScreenState.Success)?.copy(dialog = dialog) ?: state
    }
}

sealed interface SourceCategoryScreenState {
    data object Loading : SourceCategoryScreenState

    /**
     * A null dialog means no dialog is shown.
     */
    data class Success(val categories: ImmutableList<String>, val dialog: Dialog? = null) : SourceCategoryScreenState

    sealed interface Dialog {
        data object Create : Dialog
        data class Rename(val category: String) : Dialog
        data class Delete(val category: String) : Dialog
    }
}
