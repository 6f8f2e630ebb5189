/*
 * Shows the Migrate tab: every source that has library anime, with its count. Tapping a source
 * opens MigrateMangaScreen for it. MigrateSourceScreenModel turns the favorite-count query into a
 * StateFlow of (id, name, count) triples, and MigrateSourceTabContent collects it. A null value
 * means the first result has not arrived yet; an empty list means there are no library anime.
 */
package eu.kanade.tachiyomi.ui.browse.migration.sources

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Badge
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.Navigator
import eu.kanade.tachiyomi.App
import eu.kanade.tachiyomi.source.SourceManager
import eu.kanade.tachiyomi.ui.browse.migration.manga.MigrateMangaScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import tachiyomi.data.Database
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

/** The sources that hold library anime, each with how many. */
class MigrateSourceScreenModel(database: Database, sourceManager: SourceManager) : ScreenModel {

    /**
     * Re-runs on each change reported by asFlow. The name comes from the loaded source first, then
     * the stored sources table, then the id itself, so a source that sourceManager does not know
     * still gets listed. stateIn starts eagerly with null.
     */
    val sources = database.animesQueries.getSourceIdWithFavoriteCount().asFlow().mapToList(Dispatchers.IO)
        .map { list ->
            list.map { row ->
                val name = sourceManager.get(row.source)?.name
                    ?: database.sourcesQueries.findOne(row.source) { _, _, name -> name }.executeAsOneOrNull()
                    ?: row.source.toString()
                // Sorting uses the lowercase name, so "beta" comes before "Gamma".
                Triple(row.source, name, row.count)
            }.sortedBy { it.second.lowercase() }
        }
        .stateIn(screenModelScope, SharingStarted.Eagerly, null)
}

/** The Migrate tab of Browse: a click on a source lists its library anime to migrate. */
@Composable
fun Screen.MigrateSourceTabContent(navigator: Navigator, contentPadding: PaddingValues) {
    val app = LocalContext.current.applicationContext as App
    // The tag keys this model apart from other models of the same type on the hosting screen.
    val screenModel = rememberScreenModel(tag = "migrate") { MigrateSourceScreenModel(app.database, app.sourceManager) }
    val sources by screenModel.sources.collectAsState()
    // Only an empty list shows the message. While sources is null, only the empty LazyColumn is
    // drawn.
    if (sources?.isEmpty() == true) {
        Box(Modifier.fillMaxSize().padding(contentPadding), Alignment.Center) {
            Text(stringResource(MR.strings.information_empty_library))
        }
    }
    LazyColumn(contentPadding = contentPadding) {
        // The destructuring follows the triple's order: id, name, count.
        items(sources.orEmpty(), key = { it.first }) { (id, name, count) ->
            Row(
                Modifier.fillMaxWidth().clickable { navigator.push(MigrateMangaScreen(id)) }.padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the name the remaining width, so the badge sits at the row's
                // end.
                Text(name, Modifier.weight(1f))
                Badge { Text(count.toString()) }
            }
        }
    }
}
