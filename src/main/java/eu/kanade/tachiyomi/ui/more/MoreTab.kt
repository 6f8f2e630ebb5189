/*
 * Builds the More tab of the home screen: a list of four rows, each pushing one screen on the
 * navigator above the tab's own. MoreTab supplies Voyager's tab options and content, and MoreItem
 * draws each row.
 */
package eu.kanade.tachiyomi.ui.more

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.MoreHoriz
import androidx.compose.material.icons.outlined.QueryStats
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import cafe.adriel.voyager.navigator.tab.TabOptions
import eu.kanade.presentation.more.settings.screen.SettingsMainScreen
import eu.kanade.presentation.more.settings.screen.about.AboutScreen
import eu.kanade.presentation.util.Tab
import eu.kanade.presentation.more.stats.components.StatsScreen
import mihon.feature.upcoming.components.calendar.UpcomingScreen
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

object MoreTab : Tab {

    /**
     * Voyager's tab metadata; the getter is composable because stringResource and
     * rememberVectorPainter must run in composition.
     */
    override val options: TabOptions
        @Composable
        get() = TabOptions(index = 3u, title = stringResource(MR.strings.label_more), icon = rememberVectorPainter(Icons.Outlined.MoreHoriz))

    /** The app's settings and screens; each opens above the home screen. */
    @Composable
    override fun Content() {
        // Inside a tab, LocalNavigator is the tab's own navigator; its parent holds the home
        // screen, and the !! throws if the tab is shown without one.
        val navigator = LocalNavigator.currentOrThrow.parent!!
        LazyColumn {
            item { MoreItem(stringResource(MR.strings.label_settings), Icons.Outlined.Settings) { navigator.push(SettingsMainScreen) } }
            item { MoreItem(stringResource(MR.strings.label_stats), Icons.Outlined.QueryStats) { navigator.push(StatsScreen) } }
            item { MoreItem(stringResource(MR.strings.label_upcoming), Icons.Outlined.CalendarMonth) { navigator.push(UpcomingScreen) } }
            item { MoreItem(stringResource(MR.strings.pref_category_about), Icons.Outlined.Info) { navigator.push(AboutScreen) } }
        }
    }

    @Composable
    private fun MoreItem(title: String, icon: ImageVector, onClick: () -> Unit) {
        // The icon has no content description because the title text in the same row already
        // labels it; the whole row is the click target.
        ListItem(
            headlineContent = { Text(title) },
            leadingContent = { Icon(icon, contentDescription = null) },
            modifier = Modifier.clickable(onClick = onClick),
        )
    }
}
