package eu.kanade.tachiyomi.ui.home

import cafe.adriel.voyager.navigator.Navigator
import eu.kanade.presentation.util.Tab
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Launched by HomeScreenExternalSyntheticLambda1 when the selected bar item is clicked again: runs the tab's
 * re-select action.
 */
class `HomeScreen$NavigationBarItem$1$1$1`(
    private val tab: Tab,
    private val navigator: Navigator,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = tab.onReselect(navigator)
}

/**
 * The same for the rail item.
 */
class `HomeScreen$NavigationRailItem$1$1$1`(
    private val tab: Tab,
    private val navigator: Navigator,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = tab.onReselect(navigator)
}
