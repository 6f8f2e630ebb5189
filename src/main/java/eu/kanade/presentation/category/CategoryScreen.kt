/*
 * Manages the library's categories. CategoryScreen reads them from a database query as a flow
 * collected into Compose state, and draws them through CategoryContent. CategoryContent only draws
 * rows and reports clicks through untyped callbacks. The screen writes each change straight back
 * with queries: a reorder renumbers every category in one transaction, hide flips the stored flag
 * of a fresh read, and create, rename and delete go through dialogs chosen by one pair held in
 * state. Because the list comes from the flow, each write shows up once the query emits again.
 */
package eu.kanade.presentation.category

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.ArrowDownward
import androidx.compose.material.icons.outlined.ArrowUpward
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import eu.kanade.presentation.browse.SourcesScreenKtLambda6
import eu.kanade.presentation.components.AppBar
import eu.kanade.presentation.manga.MangaScreenLambda12
import eu.kanade.presentation.util.restartableGroup
import eu.kanade.tachiyomi.App
import eu.kanade.tachiyomi.ui.category.sources.CategoryNameDialog
import eu.kanade.tachiyomi.ui.category.sources.DeleteCategoryDialog
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Dispatchers
import tachiyomi.domain.category.model.Category
import tachiyomi.i18n.MR
import tachiyomi.i18n.kmk.KMR
import tachiyomi.presentation.core.i18n.stringResource

/**
 * Holds the category list composable and its private icon-button helper.
 */
object CategoryScreenKt {

    /**
     * The library's [categories] in their order, each with its buttons: up and down ([onChangeOrder] gets the category
     * and its new index), rename, hide or show, delete. Written in the compiled form its callers use; its restart
     * scope goes to SourcesScreenKtLambda6 (branch 2).
     */
    @Suppress("UNCHECKED_CAST")
    fun CategoryContent(
        categories: ImmutableList<*>?,
        lazyListState: LazyListState?,
        contentPadding: PaddingValues?,
        onClickRename: Function1<*, *>?,
        onClickDelete: Function1<*, *>?,
        onChangeOrder: Function2<*, *, *>?,
        onClickHide: Function1<*, *>?,
        composer: Composer?,
        changed: Int,
    ) {
        // The restart lambda is SourcesScreenKtLambda6, the same class SourcesScreen uses, built
        // from all seven callbacks and values plus changed.
        restartableGroup(
            composer!!,
            -1_012_130,
            SourcesScreenKtLambda6(categories, lazyListState, contentPadding, onClickRename, onClickDelete, onChangeOrder, onClickHide, changed),
        ) {
            // The list is cast once to Category so rows can read name and hidden. Elements of any
            // other type fail here.
            val list = categories as List<Category>
            // onChangeOrder receives the category and the index it should move to.
            val order = onChangeOrder as (Any?, Any?) -> Unit
            // A null lazyListState or contentPadding throws here.
            LazyColumn(state = lazyListState!!, contentPadding = contentPadding!!) {
                // Each row's key is MangaScreenLambda12(21) applied to the category, and a null
                // key throws.
                itemsIndexed(list, { _, category -> MangaScreenLambda12(21)(category)!! }) { index, category ->
                    val call = { action: Function1<*, *>? -> { (action as (Any?) -> Unit)(category) } }
                    ListItem(
                        headlineContent = { Text(category.name) },
                        trailingContent = {
                            Row {
                                // Up is disabled on the first row and asks for one index lower.
                                // For example, index 2 calls order(category, 1).
                                Button(Icons.Outlined.ArrowUpward, null, index > 0) { order(category, index - 1) }
                                // Down is disabled on the last row. Since lastIndex is -1 for an
                                // empty list, no row ever gets here in that case.
                                Button(Icons.Outlined.ArrowDownward, null, index < list.lastIndex) { order(category, index + 1) }
                                // call turns each untyped callback into a click handler that
                                // passes this row's category.
                                Button(Icons.Outlined.Edit, stringResource(MR.strings.action_rename_category), onClick = call(onClickRename))
                                // The eye icon shows the current state: VisibilityOff while the
                                // category is hidden, Visibility while it is shown.
                                val hide = if (category.hidden) Icons.Outlined.VisibilityOff else Icons.Outlined.Visibility
                                // The same callback handles both hiding and showing. Which one
                                // happens depends on the stored flag.
                                Button(hide, stringResource(KMR.strings.action_hide), onClick = call(onClickHide))
                                // Delete only reports the category. Any confirmation is up to the
                                // caller.
                                Button(Icons.Outlined.Delete, stringResource(MR.strings.delete_category), onClick = call(onClickDelete))
                            }
                        },
                    )
                }
            }
        }
    }

    /**
     * This is an icon button enabled by default, used for all five row actions.
     */
    @Composable
    private fun Button(icon: ImageVector, description: String?, enabled: Boolean = true, onClick: () -> Unit) =
        IconButton(onClick, enabled = enabled) { Icon(icon, description) }
}

/** The library's categories, from the Library tab's menu: created, renamed, reordered, hidden and deleted. */
class CategoryScreen : Screen {

    /**
     * Reads and writes happen here directly against the app database, with no screen model in
     * between.
     */
    @Composable
    override fun Content() {
        // The cast fails if the application context is not App.
        val queries = (LocalContext.current.applicationContext as App).database.categoriesQueries
        // This throws if no navigator is provided above this screen.
        val navigator = LocalNavigator.currentOrThrow
        // remember keeps the query flow from being rebuilt on every recomposition. The flow maps
        // rows on Dispatchers.IO, and the list stays empty until its first emission.
        val categories by remember { queries.getCategories(::Category).asFlow().mapToList(Dispatchers.IO) }.collectAsState(emptyList())
        // The category asked about (null to create one), and whether to delete it rather than rename it.
        var dialog by remember { mutableStateOf<Pair<Category?, Boolean>?>(null) }
        // The scroll position is remembered here so it survives recomposition.
        val lazyListState = rememberLazyListState()
        // The add button sets the pair (null, false), which opens the create dialog further down.
        Scaffold(
            topBar = { AppBar(stringResource(MR.strings.action_edit_categories), navigator::pop) },
            floatingActionButton = {
                FloatingActionButton({ dialog = null to false }) { Icon(Icons.Outlined.Add, stringResource(MR.strings.action_add_category)) }
            },
        ) { contentPadding ->
            CategoryScreenKt.CategoryContent(
                categories.toImmutableList(), lazyListState, contentPadding,
                { category: Category -> dialog = category to false },
                { category: Category -> dialog = category to true },
                { category: Category, index: Int ->
                    val order = categories.toMutableList().apply { remove(category); add(index, category) }
                    // The whole new order is written inside one transaction, numbered from 1. For
                    // example, [A, B, C] with C moved to index 0 becomes [C, A, B] with values 1,
                    // 2 and 3.
                    queries.transaction { order.forEachIndexed { i, c -> queries.update(null, i + 1L, null, c.id) } }
                },
                { category: Category -> queries.update(null, null, !queries.getCategory(category.id, ::Category).executeAsOne().hidden, category.id) },
                currentComposer, 0,
            )
        }
        // Every dialog closes by clearing the pair.
        val dismiss = { dialog = null }
        // The current names go to both name dialogs.
        val names = categories.map { it.name }
        // A null category means create. Otherwise the boolean chooses between delete and rename.
        dialog?.let { (category, delete) ->
            when {
                // Creating starts from an empty name and hands the entered text to
                // queries::insert.
                category == null -> CategoryNameDialog(MR.strings.action_add_category, "", names, dismiss, queries::insert)
                // Once the dialog confirms, the category is deleted by its id.
                delete -> DeleteCategoryDialog(category.name, dismiss) { queries.delete(category.id) }
                else -> CategoryNameDialog(MR.strings.action_rename_category, category.name, names, dismiss) { queries.update(it, null, null, category.id) }
            }
        }
    }
}
