/*
 * A debug screen that lists every boolean preference the app stores as a switch, followed by a
 * fixed set of named functions that report on the app's data. Content reads the preference keys on
 * the IO dispatcher once, then publishes the function list. FunctionList draws both. It runs a
 * clicked function off the main thread and keeps its answer in local state until ResultTextDialog
 * is dismissed. Each function receives the App and returns plain text.
 */
package exh.debug

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.ListItem
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import cafe.adriel.voyager.core.screen.Screen
import eu.kanade.presentation.more.settings.SettingsDialog
import eu.kanade.presentation.more.settings.SettingsScaffold
import eu.kanade.presentation.more.settings.collectAsState
import eu.kanade.presentation.util.restartableGroup
import eu.kanade.tachiyomi.App
import eu.kanade.tachiyomi.util.storage.downloadsFolder
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

/** The debug screen: the booleans the app stores, as toggles, and the debug functions, each showing its result. */
class SettingsDebugScreen : Screen {

    @Composable
    override fun Content() {
        // The screen needs App's preferences, preferenceStore and database, so the cast throws
        // under any other application class.
        val app = LocalContext.current.applicationContext as App
        // Null means not loaded yet, for both lists.
        val functions = remember { mutableStateOf<ImmutableList<DebugFunction>?>(null) }
        val toggles = remember { mutableStateOf<ImmutableList<String>?>(null) }
        val scope = rememberCoroutineScope()
        // Keyed on Unit, so this runs once while the screen stays in composition. The toggles are
        // set before the functions.
        LaunchedEffect(Unit) {
            toggles.value = withContext(Dispatchers.IO) {
                // Only keys whose values are Boolean are kept, sorted by name. Preferences of
                // other types get no switch.
                app.preferences.all.filterValues { it is Boolean }.keys.sorted().toImmutableList()
            }
            functions.value = debugFunctions
        }
        val content = SettingsDebugScreenContent2(functions, this, scope, toggles)
        @Suppress("UNCHECKED_CAST")
        SettingsScaffold(stringResource(MR.strings.pref_debug_info), null, null, content as @Composable (PaddingValues) -> Unit)
    }

    /**
     * The [toggles] (the keys of the booleans the app stores) with their switches, then the [functions]
     * ([DebugFunction]s); a click runs one in [scope] and shows its result. Written in the compiled form its callers use.
     */
    fun FunctionList(
        paddingValues: PaddingValues,
        functions: ImmutableList<*>,
        toggles: ImmutableList<*>?,
        scope: CoroutineScope,
        composer: Composer,
        changed: Int,
    ) {
        restartableGroup(
            composer,
            -1_013_040,
            SettingsDebugScreenExternalSyntheticLambda4(this, paddingValues, functions, toggles, scope, changed, 0),
        ) {
            val app = LocalContext.current.applicationContext as App
            // The name and text of the last function that finished. Null hides the dialog.
            var result by remember { mutableStateOf<Pair<String, String>?>(null) }
            LazyColumn(contentPadding = paddingValues) {
                // The toggles are null until loaded, so orEmpty shows no switches until the keys
                // arrive.
                items(toggles.orEmpty()) { toggle ->
                    val preference = remember(toggle) { app.preferenceStore.getBoolean(toggle as String) }
                    // The switch follows the stored value. A flip writes it through set, and the
                    // collected state then updates the switch.
                    val checked by preference.collectAsState()
                    ListItem(
                        headlineContent = { Text(preference.key) },
                        trailingContent = { Switch(checked = checked, onCheckedChange = preference::set) },
                    )
                }
                // Each item is cast back to DebugFunction, because the list arrives with an
                // unknown element type.
                items(functions) { function ->
                    function as DebugFunction
                    ListItem(
                        headlineContent = { Text(function.name) },
                        modifier = Modifier.clickable {
                            // The function runs on IO, and result is assigned after it returns.
                            // Two quick clicks start two runs, and whichever finishes last is the
                            // one shown.
                            scope.launch { result = function.name to withContext(Dispatchers.IO) { function.run(app) } }
                        },
                    )
                }
            }
            // Dismissing sets result to null, which removes the dialog on the next composition.
            result?.let { ResultTextDialog(it, { result = null }, currentComposer, 0) }
        }
    }

    /** A function's name and the text it answered. Written in the compiled form its callers use. */
    fun ResultTextDialog(result: Pair<*, *>, onDismissRequest: () -> Unit, composer: Composer, changed: Int) {
        restartableGroup(
            composer,
            -1_013_041,
            SettingsDebugScreenExternalSyntheticLambda5(this, result, onDismissRequest, changed, 0),
        ) {
            // The name is the title. The text sits in a SelectionContainer so the output can be
            // selected and copied.
            SettingsDialog(result.first.toString(), onDismissRequest, {}) { SelectionContainer { Text(result.second.toString()) } }
        }
    }
}

/** A function of the debug screen: [name], and the text [run] answers from the app's data. */
class DebugFunction(val name: String, val run: (App) -> String)

/** The debug screen's functions. */
val debugFunctions = persistentListOf(
    DebugFunction("countAnimeBySource") { app ->
        val database = app.database
        /**
         * Counts are keyed by source id. A source can appear in only one of the two maps.
         */
        val queries = database.animesQueries
        val inLibrary = queries.getSourceIdWithFavoriteCount().executeAsList().associate { it.source to it.count }
        /**
         * The joined output takes the union of both key sets, sorted, and shows 0 for a missing
         * count. A source with no stored name falls back to its id. For example, source 5 with 3
         * library entries shows "name: 3 in library, 0 not".
         */
        val notInLibrary = queries.getSourceIdsWithNonLibraryAnime().executeAsList().associate { it.source to it.anime_count }
        (inLibrary.keys + notInLibrary.keys).sorted().joinToString("\n") { id ->
            val name = database.sourcesQueries.findOne(id) { _, _, name -> name }.executeAsOneOrNull() ?: id.toString()
            "$name: ${inLibrary[id] ?: 0} in library, ${notInLibrary[id] ?: 0} not"
        }
    },
    DebugFunction("listPreferences") { app ->
        app.preferences.all.toSortedMap().entries.joinToString("\n") { (key, value) -> "$key = $value" }
    },
    DebugFunction("listDownloads") { app ->
        app.downloadsFolder.walk().filter { it.isFile }.joinToString("\n") { it.relativeTo(app.downloadsFolder).path }
    },
)
