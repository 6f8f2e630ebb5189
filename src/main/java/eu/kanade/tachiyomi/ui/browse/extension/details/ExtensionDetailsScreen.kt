/*
 * Shows one installed extension's details by package name: its sources with on/off switches, plus
 * update and uninstall. The screen model derives its state from the installed-extensions flow and
 * the disabled-sources preference, at construction and on every change, through one stateOf
 * function. The screen pops itself once that state no longer holds the extension, and that is how
 * uninstalling closes it.
 */
package eu.kanade.tachiyomi.ui.browse.extension.details

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import cafe.adriel.voyager.core.model.StateScreenModel
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import eu.kanade.domain.source.service.SourcePreferences
import eu.kanade.presentation.browse.FeedScreenLambda1
import eu.kanade.presentation.browse.FeedScreenLambda2
import eu.kanade.tachiyomi.App
import eu.kanade.tachiyomi.animesource.AnimeSource
import eu.kanade.tachiyomi.extension.ExtensionManager
import eu.kanade.tachiyomi.extension.model.Extension
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import tachiyomi.core.common.preference.toggle

/** An installed extension: its sources, each enabled or disabled, its update and its uninstall. */
class ExtensionDetailsScreenModel(
    private val pkgName: String,
    private val extensionManager: ExtensionManager,
    private val preferences: SourcePreferences,
) : StateScreenModel<ExtensionDetailsScreenModel.State>(
    stateOf(pkgName, extensionManager.installedExtensionsFlow.value, preferences.disabledSources().get()),
) {

    /**
     * Keeps the state in step with the installed extensions and the disabled set. Because the
     * constructor already builds a state, the first frame has data.
     */
    init {
        screenModelScope.launch {
            combine(extensionManager.installedExtensionsFlow, preferences.disabledSources().changes()) { installed, disabled ->
                stateOf(pkgName, installed, disabled)
            }.collectLatest { mutableState.value = it }
        }
    }

    /**
     * Disabled sources are stored as id strings, and toggling adds or removes this one.
     */
    fun toggleSource(sourceId: Long) = preferences.disabledSources().toggle(sourceId.toString())

    /**
     * Enables or disables all of this extension's sources at once by removing their ids from the
     * set or adding them to it, leaving other entries alone. Example: with disabled {1, 9} and
     * sources 1 and 2, enable false gives {1, 2, 9} and enable true gives {9}.
     */
    fun toggleSources(enable: Boolean) {
        val ids = state.value.sources.map { it.source.id.toString() }
        preferences.disabledSources().set(if (enable) preferences.disabledSources().get() - ids else preferences.disabledSources().get() + ids)
    }

    fun updateExtension(extension: Extension.Installed) {
        // Does nothing when no repository lists the package.
        val available = extensionManager.availableExtensionsFlow.value.find { it.pkgName == extension.pkgName } ?: return
        // The steps are collected and discarded, so this install shows no progress in the
        // Extensions list, whose map is filled only by its own installs.
        screenModelScope.launch { extensionManager.installExtension(available).collect {} }
    }

    fun uninstallExtension(extension: Extension.Installed) = extensionManager.uninstallExtension(extension.pkgName)

    /** [extension] is null once it is uninstalled. */
    data class State(val extension: Extension.Installed?, val sources: List<ExtensionSourceItem>)

    data class ExtensionSourceItem(val source: AnimeSource, val enabled: Boolean)

    private companion object {
        // A source is enabled unless its id string is in disabled. A missing package gives a null
        // extension and an empty source list.
        fun stateOf(pkgName: String, installed: List<Extension.Installed>, disabled: Set<String>): State {
            val extension = installed.find { it.pkgName == pkgName }
            return State(extension, extension?.sources.orEmpty().map { ExtensionSourceItem(it, it.id.toString() !in disabled) })
        }
    }
}

/** An installed extension's details, reached from the Extensions tab; it closes once the extension is uninstalled. */
data class ExtensionDetailsScreen(val pkgName: String) : Screen {

    @Composable
    override fun Content() {
        val context = LocalContext.current
        val app = context.applicationContext as App
        val navigator = LocalNavigator.currentOrThrow
        val uriHandler = LocalUriHandler.current
        val screenModel = rememberScreenModel {
            ExtensionDetailsScreenModel(pkgName, app.extensionManager, SourcePreferences(app.preferenceStore))
        }
        val state by screenModel.state.collectAsState()
        val extension = state.extension
        // The extension is null once it is gone. The pop runs as an effect keyed on Unit, so it
        // runs once and not on every recomposition, and nothing else is drawn.
        if (extension == null) {
            LaunchedEffect(Unit) { navigator.pop() }
            return
        }
        FeedScreenLambda2(
            navigator::pop,
            state,
            screenModel::toggleSource,
            { screenModel.toggleSources(true) },
            { screenModel.toggleSources(false) },
            FeedScreenLambda1(2, context, extension),
            FeedScreenLambda1(3, extension, context),
            FeedScreenLambda1(4, uriHandler, extension.repoUrl),
            screenModel::updateExtension,
            screenModel::uninstallExtension,
            0,
        )()
    }
}
