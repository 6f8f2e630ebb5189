/*
 * Drives the feed tab of the running app and checks the global feed table behind it: adding the
 * source's latest list, ordering entries, and deleting one. Entries are read back as their saved
 * search ids, where null marks the source's latest list and 7 the saved search the test inserts.
 */
package eu.kanade.tachiyomi.ui.browse.feed

import android.database.sqlite.SQLiteDatabase
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import eu.kanade.tachiyomi.AppTest
import eu.kanade.tachiyomi.DeviceRule.Companion.STAND_IN_SOURCE
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tachiyomi.domain.source.model.FeedSavedSearch

@RunWith(RobolectricTestRunner::class)
class FeedTabTest : AppTest() {

    private fun top(text: String) = rule.onAllNodesWithText(text)[0].fetchSemanticsNode().boundsInRoot.top

    /**
     * Saved search ids of the global feed entries, in the order selectAllGlobal returns them.
     */
    private fun feed() = app.database.feed_saved_searchQueries.selectAllGlobal(::FeedSavedSearch).executeAsList().map { it.savedSearch }

    private fun openFeed() {
        click("Browse")
        click("Feed")
    }

    @Test
    fun addsTheLatestOfASourceAndShowsItsAnime() {
        openFeed()
        waitFor("No entries found")
        // Adds a feed entry: pick the source, confirm, pick its latest list, confirm.
        rule.onNodeWithContentDescription("Saved searches add feed").performClick()
        click("Stand-in Anime")
        click("Ok")
        click("Latest")
        click("Ok")
        waitFor("Iron Orchard")
        assertTrue(feed() == listOf(null))
    }

    @Test
    fun sortsAndDeletesEntries() {
        // A saved search of the source, which the app only reads.
        SQLiteDatabase.openDatabase(app.getDatabasePath("tachiyomi.db").path, null, SQLiteDatabase.OPEN_READWRITE).use {
            // Id 7 is fixed so the second feed entry can point at it.
            it.execSQL("INSERT INTO saved_search(_id, source, name, query) VALUES (7, ?, 'Tides', 'tid')", arrayOf(STAND_IN_SOURCE))
        }
        app.database.feed_saved_searchQueries.insert(STAND_IN_SOURCE, null, true)
        app.database.feed_saved_searchQueries.insert(STAND_IN_SOURCE, 7, true)
        openFeed()
        waitFor("Tidal Library")
        // The entry inserted first shows above the other.
        assertTrue(top("Latest") < top("Tides"))

        rule.onNodeWithContentDescription("Sort feed").performClick()
        // The arrows of the rows, in order: the first row's down arrow is the second of them.
        val arrow = SemanticsMatcher("arrow") {
            it.config.getOrNull(SemanticsProperties.Role) == Role.Button && SemanticsProperties.ContentDescription !in it.config &&
                SemanticsProperties.Text !in it.config
        }
        rule.onAllNodes(arrow)[1].performClick()
        // Moving the first row down swaps the stored order.
        rule.waitUntil(5_000) { feed() == listOf(7L, null) }
        click("Ok")
        // After confirming, the screen shows the new order too.
        rule.waitUntil(5_000) { top("Tides") < top("Latest") }

        // The list keeps the moved entry in view: it scrolls back to the top.
        rule.onNodeWithContentDescription("Scroll to top").performClick()
        // A long press on the entry offers Delete; only the latest entry is left.
        rule.onNodeWithText("Tides").performTouchInput { longClick() }
        click("Delete")
        rule.waitUntil(5_000) { feed() == listOf(null) && !shown("Tides") }
    }
}
