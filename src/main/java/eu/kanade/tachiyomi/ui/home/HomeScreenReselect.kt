package eu.kanade.tachiyomi.ui.home

import cafe.adriel.voyager.navigator.Navigator
import eu.kanade.presentation.util.Tab
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Launched by HomeScreenExternalSyntheticLambda1 when the selected bar item is clicked again: runs the tab's
 * re-select action.
 */
class NavigationBarItemReselect(
    private val tab: Tab,
    private val navigator: Navigator,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = tab.onReselect(navigator)
}

/**
 * The same for the rail item.
 */
class NavigationRailItemReselect(
    private val tab: Tab,
    private val navigator: Navigator,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = tab.onReselect(navigator)
}
