package eu.kanade.presentation.browse

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.StringResource
import eu.kanade.presentation.components.AppBar
import eu.kanade.presentation.util.restartableGroup
import eu.kanade.tachiyomi.extension.model.Extension
import eu.kanade.tachiyomi.extension.model.InstallStep
import eu.kanade.tachiyomi.ui.browse.extension.ExtensionFilterState
import eu.kanade.tachiyomi.ui.browse.extension.details.ExtensionDetailsScreenModel
import eu.kanade.tachiyomi.util.system.LocaleHelper
import exh.debug.SettingsDebugScreenExternalSyntheticLambda5
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

/** The header of a group of the extensions list, with [content] at its end. */
@Composable
fun ExtensionHeader(textRes: StringResource, modifier: Modifier = Modifier, content: @Composable RowScope.() -> Unit = {}) =
    ExtensionHeader(stringResource(textRes), modifier, content)

@Composable
fun ExtensionHeader(text: String, modifier: Modifier = Modifier, content: @Composable RowScope.() -> Unit = {}) {
    Row(modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(text, Modifier.weight(1f).padding(vertical = 12.dp), MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.titleSmall)
        content()
    }
}

/** An extension's name, and below it its language, version, warnings and where its install stands. */
@Composable
fun ExtensionItemContent(extension: Extension, installStep: InstallStep, modifier: Modifier = Modifier) {
    Column(modifier) {
        Text(extension.name, style = MaterialTheme.typography.bodyLarge)
        val details = listOfNotNull(
            LocaleHelper.getSourceDisplayName(extension.lang).takeIf { extension.lang != "" },
            extension.versionName,
            stringResource(MR.strings.ext_nsfw_short).takeIf { extension.isNsfw },
            stringResource(MR.strings.ext_obsolete).takeIf { extension is Extension.Installed && extension.isObsolete },
            stringResource(MR.strings.ext_untrusted).takeIf { extension is Extension.Untrusted },
            when (installStep) {
                InstallStep.Pending -> stringResource(MR.strings.ext_pending)
                InstallStep.Downloading -> stringResource(MR.strings.ext_downloading)
                InstallStep.Installing -> stringResource(MR.strings.ext_installing)
                InstallStep.Error -> stringResource(MR.strings.unknown_error)
                else -> null
            },
        )
        Text(details.joinToString(" • "), style = MaterialTheme.typography.bodySmall)
    }
}

/** Asks whether to trust an extension that no repository signed: trusting loads its sources, denying uninstalls it. */
@Composable
fun ExtensionTrustDialog(onDismissRequest: () -> Unit, onConfirm: () -> Unit, onDeny: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = { Text(stringResource(MR.strings.untrusted_extension)) },
        text = { Text(stringResource(MR.strings.untrusted_extension_message)) },
        confirmButton = { TextButton(onClick = onConfirm) { Text(stringResource(MR.strings.ext_trust)) } },
        dismissButton = { TextButton(onClick = onDeny) { Text(stringResource(MR.strings.ext_uninstall)) } },
    )
}

/** The extensions' languages, each on or off: the extensions list shows the available ones of those that are on. */
@Composable
fun ExtensionFilterScreen(navigateUp: () -> Unit, state: ExtensionFilterState.Success, onClick: (String) -> Unit) {
    Scaffold(topBar = { AppBar(stringResource(MR.strings.label_extensions), navigateUp) }) { contentPadding ->
        ExtensionFilterContent(contentPadding, state, onClick, currentComposer, 0)
    }
}

/** The rows of [ExtensionFilterScreen]. Written in the compiled form its callers use. */
fun ExtensionFilterContent(
    contentPadding: PaddingValues,
    state: ExtensionFilterState.Success,
    onClickLang: (String) -> Unit,
    composer: Composer,
    changed: Int,
) {
    restartableGroup(
        composer,
        -1_000_801,
        SettingsDebugScreenExternalSyntheticLambda5(contentPadding, state, onClickLang, changed, 1),
    ) {
        LazyColumn(contentPadding = contentPadding) {
            items(state.languages) { lang ->
                Row(
                    Modifier.fillMaxWidth().clickable { onClickLang(lang) }.padding(horizontal = 16.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(LocaleHelper.getSourceDisplayName(lang), Modifier.weight(1f))
                    Switch(checked = lang in state.enabledLanguages, onCheckedChange = null)
                }
            }
        }
    }
}

/**
 * An installed extension: its version and language, its actions (update, uninstall, the system's app details, the
 * repository, the debug information to copy), and its sources, each enabled or disabled.
 */
@Composable
fun ExtensionDetailsScreen(
    navigateUp: () -> Unit,
    state: ExtensionDetailsScreenModel.State,
    onClickSource: (Long) -> Unit,
    onClickEnableAll: () -> Unit,
    onClickDisableAll: () -> Unit,
    onClickCopyDebug: () -> Unit,
    onClickAppInfo: () -> Unit,
    onClickRepo: () -> Unit,
    onClickUpdate: (Extension.Installed) -> Unit,
    onClickUninstall: (Extension.Installed) -> Unit,
) {
    val extension = state.extension ?: return
    Scaffold(topBar = { AppBar(stringResource(MR.strings.label_extension_info), navigateUp) }) { contentPadding ->
        LazyColumn(contentPadding = contentPadding) {
            item {
                Column(Modifier.padding(16.dp)) {
                    Text(extension.name, style = MaterialTheme.typography.titleLarge)
                    Text("${stringResource(MR.strings.ext_info_version)}: ${extension.versionName}")
                    Text("${stringResource(MR.strings.ext_info_language)}: ${LocaleHelper.getSourceDisplayName(extension.lang)}")
                    if (extension.isNsfw) Text("${stringResource(MR.strings.ext_info_age_rating)}: 18+")
                }
            }
            item {
                Column(Modifier.padding(horizontal = 8.dp)) {
                    if (extension.hasUpdate) Action(MR.strings.ext_update) { onClickUpdate(extension) }
                    Action(MR.strings.ext_uninstall) { onClickUninstall(extension) }
                    Action(MR.strings.ext_app_info, onClickAppInfo)
                    if (extension.repoUrl != null) Action(MR.strings.action_open_repo, onClickRepo)
                    Action(MR.strings.pref_debug_info, onClickCopyDebug)
                    Row {
                        Action(MR.strings.action_enable_all, onClickEnableAll)
                        Action(MR.strings.action_disable_all, onClickDisableAll)
                    }
                }
            }
            items(state.sources, key = { it.source.id }) { item ->
                Row(
                    Modifier.fillMaxWidth().clickable { onClickSource(item.source.id) }.padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text("${item.source.name} (${LocaleHelper.getSourceDisplayName(item.source.lang)})", Modifier.weight(1f))
                    Switch(checked = item.enabled, onCheckedChange = null)
                }
            }
        }
    }
}

@Composable
private fun Action(textRes: StringResource, onClick: () -> Unit) = TextButton(onClick = onClick) { Text(stringResource(textRes)) }
