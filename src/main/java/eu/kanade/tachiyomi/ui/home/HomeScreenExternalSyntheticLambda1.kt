/*
 * Handles a tap on a home navigation item. If the tab is not selected, the tab navigator's stack
 * is replaced by that tab. If it is already selected, a reselect block is launched in scope.
 */
package eu.kanade.tachiyomi.ui.home

import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.tab.TabNavigator
import eu.kanade.presentation.util.Tab
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Click handler of a navigation item; [classId] 0 is the bar item, any other value the rail item.
 */
class HomeScreenExternalSyntheticLambda1(
    @JvmField val selected: Boolean,
    @JvmField val tabNavigator: TabNavigator,
    @JvmField val tab: Tab,
    @JvmField val scope: CoroutineScope,
    @JvmField val navigator: Navigator,
    @JvmField val classId: Int,
) : Function0<Any?> {

    /**
     * selected was captured when this object was built, so the decision reflects the state at
     * composition time, not at the moment of the tap.
     */
    override fun invoke(): Any? {
        val navigator = navigator
        val tabNavigator = tabNavigator
        val tab = tab
        val selected = selected
        // The two branches differ only in which reselect block they launch. Each block gets the
        // tab, the navigator and null.
        when (classId) {
            0 -> {
                // Switches to the tab unless it is already selected
                if (!selected) {
                    // replaceAll leaves the tab as the only entry on the stack.
                    tabNavigator.navigator.replaceAll(tab)
                } else {
                    scope.launch(block = NavigationBarItemReselect(tab, navigator, null))
                }
            }
            else -> {
                if (!selected) {
                    tabNavigator.navigator.replaceAll(tab)
                } else {
                    scope.launch(block = NavigationRailItemReselect(tab, navigator, null))
                }
            }
        }
        return Unit
    }
}
