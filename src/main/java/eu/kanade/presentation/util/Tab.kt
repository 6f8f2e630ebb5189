package eu.kanade.presentation.util

import cafe.adriel.voyager.navigator.Navigator

/**
 * A top-level tab of the home screen.
 */
interface Tab : cafe.adriel.voyager.navigator.tab.Tab {

    /**
     * Runs when the tab is clicked while it is selected; [navigator] is the root navigator.
     */
    suspend fun onReselect(navigator: Navigator) {}
}
