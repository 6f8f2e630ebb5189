package eu.kanade.presentation.browse

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.StringResource
import eu.kanade.presentation.components.AppBar
import eu.kanade.tachiyomi.extension.model.Extension
import eu.kanade.tachiyomi.ui.browse.extension.details.ExtensionDetailsScreenModel
import eu.kanade.tachiyomi.util.system.LocaleHelper
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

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
