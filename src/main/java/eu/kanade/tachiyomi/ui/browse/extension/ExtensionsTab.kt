/*
 * Builds the Extensions tab of Browse. A screen model merges installed, untrusted and available
 * extensions, the enabled languages and per-package install progress into one flat list of headers
 * and items. The tab draws that list as rows, plus a trust dialog. Installs start from the model:
 * each install's step stream updates a map keyed by package name, and that map feeds back into the
 * combined list so the rows show progress. The language filter screen toggles the same
 * enabled-languages preference that the list is filtered by.
 */
package eu.kanade.tachiyomi.ui.browse.extension

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.model.StateScreenModel
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.currentOrThrow
import dev.icerock.moko.resources.StringResource
import eu.kanade.domain.source.service.SourcePreferences
import eu.kanade.presentation.browse.ExtensionHeader
import eu.kanade.presentation.browse.FeedScreenKtLambda4
import eu.kanade.presentation.browse.FeedScreenLambda10
import eu.kanade.presentation.util.composeIn
import eu.kanade.tachiyomi.App
import eu.kanade.tachiyomi.extension.ExtensionManager
import eu.kanade.tachiyomi.extension.model.Extension
import eu.kanade.tachiyomi.extension.model.InstallStep
import eu.kanade.tachiyomi.ui.browse.extension.details.ExtensionDetailsScreen
import eu.kanade.tachiyomi.util.system.LocaleHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import tachiyomi.core.common.preference.toggle
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

/**
 * The extensions list: those with an update, the installed ones (untrusted ones among them), and the available ones of
 * the enabled languages by language; each with where its install stands.
 */
class ExtensionsScreenModel(
    private val extensionManager: ExtensionManager,
    preferences: SourcePreferences,
) : StateScreenModel<ExtensionsScreenModel.State>(State()) {

    /**
     * Maps a package name to the current step of its install while the install runs. A package
     * absent from the map shows as Idle. An entry is removed when its install reaches Installed,
     * but an Error entry stays.
     */
    private val installSteps = MutableStateFlow(emptyMap<String, InstallStep>())

    /**
     * Rebuilds the whole list whenever any of the five inputs emits. collectLatest drops a build
     * that a newer emission overtakes.
     */
    init {
        screenModelScope.launch {
            combine(
                extensionManager.installedExtensionsFlow,
                extensionManager.untrustedExtensionsFlow,
                extensionManager.availableExtensionsFlow,
                preferences.enabledLanguages().changes(),
                installSteps,
            ) { installed, untrusted, available, languages, steps ->
                val installedNames = (installed + untrusted).map { it.pkgName }.toSet()
                // The order is updates, then installed (untrusted before trusted), then available
                // extensions grouped by sorted language. Example: installed A with an update and B
                // without, untrusted U, and available C in en and D in ja with both languages on
                // gives Updates: A; Installed: U, B; en: C; ja: D.
                buildList {
                    fun section(header: Header, extensions: List<Extension>) {
                        // An empty group gets no header at all.
                        if (extensions.isEmpty()) return
                        add(header)
                        extensions.forEach { add(Item(it, steps[it.pkgName] ?: InstallStep.Idle)) }
                    }
                    section(Header(MR.strings.ext_updates_pending), installed.filter { it.hasUpdate })
                    section(Header(MR.strings.ext_installed), untrusted + installed.filterNot { it.hasUpdate })
                    // Leaves out available extensions whose package is already installed or
                    // untrusted, and those whose language is not enabled. toSortedMap orders the
                    // groups by language code.
                    available.filter { it.pkgName !in installedNames && it.lang in languages }.groupBy { it.lang }
                        .toSortedMap().forEach { (lang, extensions) -> section(Header(lang = lang), extensions) }
                }
            }.collectLatest { items -> mutableState.update { it.copy(items = items) } }
        }
    }

    /**
     * Collects the install's step stream in the model's scope, so tracking stops if the model is
     * cleared. Each step replaces the package's entry. Installed removes the entry, so the row
     * falls back to Idle.
     */
    fun installExtension(extension: Extension.Available) {
        screenModelScope.launch {
            extensionManager.installExtension(extension).collect { step ->
                installSteps.update { if (step == InstallStep.Installed) it - extension.pkgName else it + (extension.pkgName to step) }
            }
        }
    }

    /** Installs the newer version of [extension] that its repository offers. */
    fun updateExtension(extension: Extension.Installed) =
        extensionManager.availableExtensionsFlow.value.find { it.pkgName == extension.pkgName }?.let(::installExtension)

    /**
     * Starts one install for each extension flagged hasUpdate. updateExtension skips any whose
     * package the available list lacks.
     */
    fun updateAllExtensions() = extensionManager.installedExtensionsFlow.value.filter { it.hasUpdate }.forEach(::updateExtension)

    /**
     * Passing null closes the trust dialog.
     */
    fun showTrustDialog(extension: Extension.Untrusted?) = mutableState.update { it.copy(trustDialog = extension) }

    /**
     * Trusts the extension and closes the dialog in the same call.
     */
    fun trust(extension: Extension.Untrusted) {
        extensionManager.trust(extension)
        showTrustDialog(null)
    }

    /**
     * Called from the trust dialog for untrusted extensions, so it also closes that dialog.
     */
    fun uninstall(extension: Extension) {
        extensionManager.uninstallExtension(extension.pkgName)
        showTrustDialog(null)
    }

    /**
     * items mixes Header and Item values in display order, and the tab tells them apart by type.
     */
    data class State(val items: List<Any> = emptyList(), val trustDialog: Extension.Untrusted? = null)

    /** A group's header: [textRes], or the name of the language [lang]. */
    data class Header(val textRes: StringResource? = null, val lang: String = "")

    /**
     * One row of the list: an extension together with where its install stands.
     */
    data class Item(val extension: Extension, val installStep: InstallStep)
}

/** The Extensions tab of Browse: a click on an installed extension opens its details on the root [navigator]. */
@Composable
fun Screen.ExtensionsTabContent(navigator: Navigator, contentPadding: PaddingValues) {
    // The application must be App; the cast throws otherwise.
    val app = LocalContext.current.applicationContext as App
    // The tag makes the model be remembered per screen under that key, so it survives
    // recomposition and keeps its install map.
    val screenModel = rememberScreenModel(tag = "extensions") {
        ExtensionsScreenModel(app.extensionManager, SourcePreferences(app.preferenceStore))
    }
    val state by screenModel.state.collectAsState()
    LazyColumn(contentPadding = contentPadding) {
        items(state.items, key = { FeedScreenKtLambda4(1)(it)!! }) { row ->
            when (row) {
                is ExtensionsScreenModel.Header -> if (row.textRes == null) {
                    // A header without a text resource is a language group and shows the locale's
                    // display name.
                    ExtensionHeader(LocaleHelper.getSourceDisplayName(row.lang))
                } else {
                    // The header of the updates offers to update them all.
                    val content = { _: RowScope, composer: Composer, _: Int ->
                        if (row.textRes == MR.strings.ext_updates_pending) {
                            // Only the updates header gets this button; other headers with a
                            // resource get an empty trailing slot.
                            composeIn(composer) { TextButton(screenModel::updateAllExtensions) { Text(stringResource(MR.strings.ext_update_all)) } }
                        }
                    }
                    FeedScreenLambda10(row.textRes, Modifier, content, 0, 2)()
                }
                is ExtensionsScreenModel.Item -> ExtensionItem(row, screenModel, navigator)
            }
        }
    }
    // The dialog shows whenever the state holds an untrusted extension. Dismissing, trusting and
    // uninstalling each clear it.
    state.trustDialog?.let { extension ->
        FeedScreenLambda10({ screenModel.showTrustDialog(null) }, { screenModel.trust(extension) }, { screenModel.uninstall(extension) }, 0, 4)()
    }
}

@Composable
private fun ExtensionItem(item: ExtensionsScreenModel.Item, screenModel: ExtensionsScreenModel, navigator: Navigator) {
    val extension = item.extension
    // A click opens the details for an installed extension and the trust dialog for an untrusted
    // one. It does nothing for an available one, which installs through its button instead.
    Row(
        Modifier.fillMaxWidth().clickable {
            when (extension) {
                is Extension.Installed -> navigator.push(ExtensionDetailsScreen(extension.pkgName))
                is Extension.Untrusted -> screenModel.showTrustDialog(extension)
                is Extension.Available -> {}
            }
        }.padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A plain 40 dp square in the secondary container colour.
        Box(Modifier.size(40.dp).background(MaterialTheme.colorScheme.secondaryContainer))
        FeedScreenLambda10(extension, item.installStep, Modifier.weight(1f).padding(horizontal = 16.dp), 0, 3)()
        // Progress takes precedence over any button. While an install runs (any step except Idle
        // or Error), the row shows a spinner, and after Error the install button comes back. An
        // installed extension without an update gets nothing.
        when {
            item.installStep != InstallStep.Idle && item.installStep != InstallStep.Error ->
                CircularProgressIndicator(Modifier.size(24.dp))
            extension is Extension.Available -> TextButton(onClick = { screenModel.installExtension(extension) }) {
                Text(stringResource(MR.strings.ext_install))
            }
            extension is Extension.Installed && extension.hasUpdate -> TextButton(onClick = { screenModel.updateExtension(extension) }) {
                Text(stringResource(MR.strings.ext_update))
            }
            extension is Extension.Untrusted -> TextButton(onClick = { screenModel.showTrustDialog(extension) }) {
                Text(stringResource(MR.strings.ext_trust))
            }
        }
    }
}

/** What the extensions' language filter shows: every extension language, and those that are on. */
sealed interface ExtensionFilterState {
    /**
     * languages holds every language seen among the extensions, and enabledLanguages holds the
     * ones switched on.
     */
    data class Success(val languages: List<String>, val enabledLanguages: Set<String>) : ExtensionFilterState
}

/** The extensions' language filter, reached from the Extensions tab's toolbar. */
class ExtensionFilterScreen : Screen {

    @Composable
    override fun Content() {
        val app = LocalContext.current.applicationContext as App
        val navigator = LocalNavigator.currentOrThrow
        // The preference is read and toggled here directly. The extension list's screen model
        // watches its changes, so a toggle refilters that list.
        val enabledLanguages = SourcePreferences(app.preferenceStore).enabledLanguages()
        val installed by app.extensionManager.installedExtensionsFlow.collectAsState()
        val available by app.extensionManager.availableExtensionsFlow.collectAsState()
        val enabled by enabledLanguages.changes().collectAsState(enabledLanguages.get())
        // Takes the languages of installed and available extensions, drops nulls, removes
        // duplicates and sorts them. This is recomputed on each recomposition.
        val state = ExtensionFilterState.Success((installed + available).mapNotNull { it.lang }.distinct().sorted(), enabled)
        FeedScreenLambda10({ navigator.pop() }, state, enabledLanguages::toggle, 0, 1)()
    }
}
