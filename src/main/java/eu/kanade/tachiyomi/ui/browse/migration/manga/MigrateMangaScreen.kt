/*
 * Lists one source's library anime and sends the chosen ones to PreMigrationScreen.
 * MigrateMangaScreenModel holds the titles and selected ids, and the screen only reads its state.
 * Every row and bar callback goes either back to the model (toggleSelection, selectAll,
 * invertSelection) or to the navigator (PreMigrationScreen, MangaScreen).
 */
package eu.kanade.tachiyomi.ui.browse.migration.manga

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import eu.kanade.presentation.browse.MigrateMangaScreenKt
import eu.kanade.presentation.browse.SourcesScreenKtLambda5
import eu.kanade.presentation.components.AppBar
import eu.kanade.tachiyomi.App
import eu.kanade.tachiyomi.ui.browse.migration.advanced.design.PreMigrationScreen
import eu.kanade.tachiyomi.ui.manga.MangaScreen
import tachiyomi.domain.manga.model.Manga
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

/**
 * A source's library anime: a click migrates one, a long click selects, and the bottom bar migrates the selection.
 */
data class MigrateMangaScreen(val sourceId: Long) : Screen {

    @Composable
    override fun Content() {
        val app = LocalContext.current.applicationContext as App
        val navigator = LocalNavigator.currentOrThrow
        // rememberScreenModel ties the model to this screen, so the selection survives
        // recomposition and the database query starts once.
        val screenModel = rememberScreenModel { MigrateMangaScreenModel(sourceId, app.database) }
        val state by screenModel.state.collectAsState()
        // Only ids are passed; PreMigrationScreen reloads each anime from the database by id.
        val migrate = { mangas: List<Manga> -> navigator.push(PreMigrationScreen(mangas.map { it.id })) }
        // The title falls back to the numeric id when sourceManager.get returns null. The bar's
        // "all selected" flag compares sizes, so it is also true when there are no titles and
        // nothing is selected.
        Scaffold(
            topBar = { AppBar(app.sourceManager.get(sourceId)?.name ?: sourceId.toString(), navigator::pop) },
            bottomBar = {
                MigrateMangaScreenKt.MigrateMangaBottomBar(
                    Modifier,
                    ArrayList(state.selected),
                    screenModel::selectAll,
                    state.selection.isNotEmpty(),
                    state.selection.size == state.titles.size,
                    screenModel::invertSelection,
                    { migrate(state.selected) },
                    currentComposer,
                    0,
                )
            },
        ) { contentPadding ->
            @Suppress("UNCHECKED_CAST")
            LazyColumn(
                contentPadding = contentPadding,
                content = SourcesScreenKtLambda5(
                    3,
                    state,
                    screenModel::toggleSelection,
                    { manga: Manga -> migrate(listOf(manga)) },
                    { manga: Manga -> navigator.push(MangaScreen(manga.id)) },
                ) as LazyListScope.() -> Unit,
            )
        }
    }
}
