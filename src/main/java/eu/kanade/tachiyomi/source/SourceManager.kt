/*
 * Turns the installed extensions into their catalogue sources and records each of these sources in
 * the database's sources table as the list changes. Its one input is the extension manager's
 * installed-extensions flow. catalogueSources maps every emission of that flow. get reads the
 * flow's current value directly, so a lookup can find any installed source, whether it is a
 * catalogue source or not.
 */
package eu.kanade.tachiyomi.source

import eu.kanade.tachiyomi.animesource.AnimeCatalogueSource
import eu.kanade.tachiyomi.animesource.AnimeSource
import eu.kanade.tachiyomi.extension.ExtensionManager
import eu.kanade.tachiyomi.extension.model.Extension
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import tachiyomi.data.Database

/**
 * The sources of the installed extensions. Each one is kept in the database's sources table, so that anime of a
 * source that is gone later still show its name.
 */
class SourceManager(private val extensionManager: ExtensionManager, database: Database, scope: CoroutineScope) {

    /**
     * Started eagerly, so it holds a value and drives the database write below from construction
     * on. Its initial value comes from the flow's current value, so readers get the current
     * sources before the map has run once.
     */
    val catalogueSources: StateFlow<List<AnimeCatalogueSource>> = extensionManager.installedExtensionsFlow
        .map(::catalogueSourcesOf)
        .stateIn(scope, SharingStarted.Eagerly, catalogueSourcesOf(extensionManager.installedExtensionsFlow.value))

    init {
        // Each new list is upserted in one transaction on the IO dispatcher. Sources that drop out
        // are never deleted here, so their rows stay in the table.
        scope.launch(Dispatchers.IO) {
            catalogueSources.collect { sources ->
                database.transaction { sources.forEach { database.sourcesQueries.upsert(it.id, it.name, it.lang) } }
            }
        }
    }

    private fun catalogueSourcesOf(extensions: List<Extension.Installed>) =
        extensions.flatMap { it.sources }.filterIsInstance<AnimeCatalogueSource>()

    /**
     * Searches the sources of every installed extension in order and returns the first whose id
     * matches, catalogue source or not. Returns null when none matches.
     */
    fun get(sourceKey: Long): AnimeSource? =
        extensionManager.installedExtensionsFlow.value.firstNotNullOfOrNull { ext -> ext.sources.find { it.id == sourceKey } }
}
