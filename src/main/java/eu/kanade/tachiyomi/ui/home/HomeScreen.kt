/*
 * The start screen hosts a TabNavigator over the four top-level tabs and starts on the library.
 * Tab requests from outside go through a conflated channel that a LaunchedEffect inside the
 * navigator drains. A request made before the screen composes is therefore kept, and only the
 * newest pending one wins. The window width picks where the same item list goes: a bottom bar or a
 * rail beside the content. Each item function takes its composer and changed flag explicitly and
 * wraps its body in restartableGroup. Clicks come from onClick.
 */
package eu.kanade.tachiyomi.ui.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import cafe.adriel.voyager.navigator.tab.CurrentTab
import cafe.adriel.voyager.navigator.tab.LocalTabNavigator
import cafe.adriel.voyager.navigator.tab.TabNavigator
import eu.kanade.presentation.util.Tab
import eu.kanade.presentation.util.restartableGroup
import eu.kanade.tachiyomi.ui.browse.BrowseTab
import eu.kanade.tachiyomi.ui.history.HistoryTab
import eu.kanade.tachiyomi.ui.library.LibraryTab
import eu.kanade.tachiyomi.ui.more.MoreTab
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import androidx.compose.material3.NavigationBarItem as MaterialNavigationBarItem
import androidx.compose.material3.NavigationRailItem as MaterialNavigationRailItem

/**
 * The start screen: the top-level tabs, with a bottom bar on a narrow window and a rail on a wide one.
 */
object HomeScreen : Screen {

    /**
     * The drawing order of the bar and rail items.
     */
    val tabs: List<Tab> = listOf(LibraryTab, HistoryTab, BrowseTab, MoreTab)

    /**
     * CONFLATED keeps only the latest tab not yet received, so trySend never has to wait for room.
     * Two quick requests, for example History then More, end on More.
     */
    private val openTabEvent = Channel<Tab>(Channel.CONFLATED)

    /** Selects [tab] once the home screen shows, or at once while it does. */
    fun openTab(tab: Tab) {
        openTabEvent.trySend(tab)
    }

    @Composable
    override fun Content() {
        TabNavigator(LibraryTab) { tabNavigator ->
            LaunchedEffect(tabNavigator) {
                // Keyed on the navigator, so a new TabNavigator restarts collection. receiveAsFlow
                // hands each request to a single collector.
                openTabEvent.receiveAsFlow().collect { tabNavigator.current = it }
            }
            // For example, a 411dp-wide portrait phone gets the bottom bar, and an 800dp-wide
            // tablet gets the rail. The branch is re-evaluated when the configuration changes.
            val wide = LocalConfiguration.current.screenWidthDp >= 600
            Scaffold(
                bottomBar = {
                    if (!wide) {
                        NavigationBar {
                            // An item is marked selected when its tab equals the navigator's
                            // current tab.
                            tabs.forEach { NavigationBarItem(this, it, tabNavigator.current == it, currentComposer, 0) }
                        }
                    }
                },
            ) { contentPadding ->
                Row(Modifier.padding(contentPadding)) {
                    if (wide) {
                        NavigationRail {
                            tabs.forEach { NavigationRailItem(it, tabNavigator.current == it, currentComposer, 0) }
                        }
                    }
                    Box(Modifier.fillMaxSize()) { CurrentTab() }
                }
            }
        }
    }

    /**
     * Each of the three item functions uses its own group key in restartableGroup, along with a
     * lambda built from the same arguments.
     */
    fun NavigationBarItem(scope: RowScope, tab: Tab, selected: Boolean, composer: Composer, changed: Int) {
        restartableGroup(
            composer,
            -1_000_201,
            HomeScreenExternalSyntheticLambda2(this, scope, tab, selected, changed),
        ) {
            with(scope) {
                // with(scope) is needed because MaterialNavigationBarItem is an extension on
                // RowScope.
                MaterialNavigationBarItem(
                    selected = selected,
                    onClick = onClick(tab, selected, 0),
                    icon = { NavigationIconItem(tab, currentComposer, 0) },
                    label = { Text(tab.options.title) },
                )
            }
        }
    }

    fun NavigationRailItem(tab: Tab, selected: Boolean, composer: Composer, changed: Int) {
        restartableGroup(
            composer,
            -1_000_202,
            HomeScreenExternalSyntheticLambda4(0, 0, this, tab, selected),
        ) {
            MaterialNavigationRailItem(
                selected = selected,
                onClick = onClick(tab, selected, 1),
                icon = { NavigationIconItem(tab, currentComposer, 0) },
                label = { Text(tab.options.title) },
            )
        }
    }

    fun NavigationIconItem(tab: Tab, composer: Composer, changed: Int) {
        restartableGroup(
            composer,
            -1_000_203,
            HomeScreenExternalSyntheticLambda0(0, 0, this, tab),
        ) {
            // The !! throws for a tab whose options have no icon. No content description is given
            // because the label next to the icon names the tab.
            Icon(painter = tab.options.icon!!, contentDescription = null)
        }
    }

    /** The click of a bar ([classId] 0) or rail item; the navigator handed on is the root one. */
    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun onClick(tab: Tab, selected: Boolean, classId: Int): () -> Unit = HomeScreenExternalSyntheticLambda1(
        selected,
        LocalTabNavigator.current,
        tab,
        rememberCoroutineScope(),
        LocalNavigator.currentOrThrow.parent!!,
        classId,
    ) as () -> Unit
}
