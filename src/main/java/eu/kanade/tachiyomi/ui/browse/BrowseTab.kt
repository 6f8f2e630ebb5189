/*
 * Shows Browse as a home-screen tab: a top bar, a row of four tabs and the content of the selected
 * tab. The selected index lives in a SelectedTab screen model remembered on the parent navigator's
 * last item, so it outlives this tab's own state. The toolbar actions and the content both switch
 * on that one index. Every screen they push goes onto the parent navigator, not the tab navigator.
 */
package eu.kanade.tachiyomi.ui.browse

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Explore
import androidx.compose.material.icons.outlined.FilterList
import androidx.compose.material.icons.outlined.Label
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import cafe.adriel.voyager.navigator.tab.TabOptions
import eu.kanade.presentation.util.Tab
import eu.kanade.tachiyomi.ui.browse.extension.ExtensionFilterScreen
import eu.kanade.tachiyomi.ui.browse.extension.ExtensionsTabContent
import eu.kanade.tachiyomi.ui.browse.feed.FeedTabActions
import eu.kanade.tachiyomi.ui.browse.feed.FeedTabContent
import eu.kanade.tachiyomi.ui.browse.migration.sources.MigrateSourceTabContent
import eu.kanade.tachiyomi.ui.browse.source.SourcesFilterScreen
import eu.kanade.tachiyomi.ui.browse.source.SourcesTabContent
import eu.kanade.tachiyomi.ui.category.sources.SourceCategoryScreen
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

/** The selected tab of Browse, kept while other screens are open over the home screen. */
private class SelectedTab : ScreenModel {
    /**
     * Ranges from 0 to 3, in the order of the tab row below; it starts on Sources.
     */
    var index by mutableIntStateOf(0)
}

/** Browse: the tabs Sources, Feed, Extensions and Migrate. */
object BrowseTab : Tab {

    /**
     * Position 2 among the home screen's tabs. It is composable because the title and the icon are
     * resolved from resources during composition.
     */
    override val options: TabOptions
        @Composable
        get() = TabOptions(index = 2u, title = stringResource(MR.strings.browse), icon = rememberVectorPainter(Icons.Outlined.Explore))

    @Composable
    override fun Content() {
        // The local navigator is the home screen's tab navigator, and its parent is the root one,
        // which both pushes the full screens and holds the remembered index. The !! throws if the
        // tab is ever shown without a parent navigator.
        val navigator = LocalNavigator.currentOrThrow.parent!!
        // Kept by the home screen: a tab's own state goes whenever another screen opens over the home screen.
        var selected by navigator.lastItem.rememberScreenModel(tag = "browse") { SelectedTab() }::index
        // The toolbar actions depend on the tab: Sources gets categories and filter, Feed gets its
        // own actions, Extensions gets a filter, and Migrate gets none.
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text(stringResource(MR.strings.browse)) },
                    actions = {
                        if (selected == 0) {
                            // Pushes onto the root navigator, so the screen opens over the whole
                            // home screen.
                            IconButton(onClick = { navigator.push(SourceCategoryScreen()) }) {
                                Icon(Icons.Outlined.Label, stringResource(MR.strings.action_edit_categories))
                            }
                            IconButton(onClick = { navigator.push(SourcesFilterScreen()) }) {
                                Icon(Icons.Outlined.FilterList, stringResource(MR.strings.action_filter))
                            }
                        }
                        if (selected == 1) FeedTabActions()
                        if (selected == 2) {
                            // Opens the extensions' language filter, which is a separate screen on
                            // the root navigator.
                            IconButton(onClick = { navigator.push(ExtensionFilterScreen()) }) {
                                Icon(Icons.Outlined.FilterList, stringResource(MR.strings.action_filter))
                            }
                        }
                    },
                )
            },
        ) { contentPadding ->
            Column(Modifier.padding(contentPadding)) {
                // The titles are listed in index order, so entry i of this list matches branch i
                // of the when below. Reordering one without the other would show the wrong content
                // under a tab.
                PrimaryTabRow(selectedTabIndex = selected) {
                    listOf(MR.strings.label_sources, MR.strings.feed, MR.strings.label_extensions, MR.strings.label_migration)
                        .forEachIndexed { index, title ->
                            Tab(selected = selected == index, onClick = { selected = index }, text = { Text(stringResource(title)) })
                        }
                }
                // Each content gets the root navigator and no padding, because the Column already
                // applies the Scaffold's padding.
                Box {
                    when (selected) {
                        0 -> SourcesTabContent(navigator, PaddingValues())
                        1 -> FeedTabContent(navigator, PaddingValues())
                        2 -> ExtensionsTabContent(navigator, PaddingValues())
                        3 -> MigrateSourceTabContent(navigator, PaddingValues())
                    }
                }
            }
        }
    }
}
