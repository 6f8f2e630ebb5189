package eu.kanade.tachiyomi.ui.browse.source

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.Navigator
import eu.kanade.domain.source.service.SourcePreferences
import eu.kanade.presentation.browse.SourcesScreenKt
import eu.kanade.tachiyomi.App
import eu.kanade.tachiyomi.ui.browse.source.browse.BrowseSourceScreen
import eu.kanade.tachiyomi.ui.browse.source.browse.Listing
import tachiyomi.domain.source.model.Source
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

/** The Sources tab of Browse: a click on a source opens its catalogue on the root [navigator]. */
@Composable
fun Screen.SourcesTabContent(navigator: Navigator, contentPadding: PaddingValues) {
    val app = LocalContext.current.applicationContext as App
    val screenModel = rememberScreenModel(tag = "sources") {
        SourcesScreenModel(app.sourceManager, SourcePreferences(app.preferenceStore))
    }
    val state by screenModel.state.collectAsState()
    SourcesScreenKt.SourcesScreen(
        state,
        contentPadding,
        { source: Source, listing: Listing -> navigator.push(BrowseSourceScreen(source.id, listing)) },
        screenModel::togglePin,
        screenModel::toggleSource,
        Modifier,
        screenModel::showCategoriesDialog,
        currentComposer,
        0,
    )
    state.dialog?.let { source ->
        var chosen by remember(source) { mutableStateOf(screenModel.categoriesOf(source)) }
        val dismiss = { screenModel.showCategoriesDialog(null) }
        AlertDialog(
            onDismissRequest = dismiss,
            title = { Text(stringResource(MR.strings.categories)) },
            text = {
                Column {
                    if (state.categories.isEmpty()) Text(stringResource(MR.strings.information_empty_category))
                    state.categories.forEach { category ->
                        Row(
                            Modifier.fillMaxWidth().clickable { chosen = if (category in chosen) chosen - category else chosen + category },
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Checkbox(checked = category in chosen, onCheckedChange = null)
                            Text(category)
                        }
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = { dismiss(); screenModel.setSourceCategories(source, chosen) }) {
                    Text(stringResource(MR.strings.action_ok))
                }
            },
            dismissButton = { TextButton(onClick = dismiss) { Text(stringResource(MR.strings.action_cancel)) } },
        )
    }
}
