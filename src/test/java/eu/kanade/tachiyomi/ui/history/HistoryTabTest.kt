/*
 * Drives the History tab of the running app, inserting watched anime straight into the database
 * and checking what the screen shows: newest-first order and title search, removing one entry or
 * all of an anime's, clearing everything, and adding an anime to the library. Each test starts on
 * the History tab.
 */
package eu.kanade.tachiyomi.ui.history

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import eu.kanade.tachiyomi.App
import eu.kanade.tachiyomi.animesource.model.AnimeUpdateStrategy
import eu.kanade.tachiyomi.ui.main.MainActivity
import java.util.Date
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HistoryTabTest {

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val database get() = (rule.activity.application as App).database
    /**
     * Last episode id handed out; it assumes episode ids in the fresh database run 1, 2, 3 in
     * insert order, so each history row lands on the episode just inserted.
     */
    private var episodes = 0L

    /** An anime with one watched episode a time in [seenAt]; returns the anime's id. */
    private fun watched(title: String, vararg seenAt: Long): Long {
        // Source 1, url "/" plus the title, not a favorite; the lambda keeps only the id of the 26
        // columns.
        val animeId = database.animesQueries.insertNetworkAnime(
            1, "/$title", null, null, null, null, title, 0, null, false, null, null, false, 0, 0, 0, 0,
            AnimeUpdateStrategy.entries.first(), 0, 0, false, false, false,
        ) { id, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _ -> id }.executeAsOne()
        seenAt.forEach { time ->
            database.episodesQueries.insert(animeId, "/$title/$time", "Episode $time", null, true, false, false, 0, 0, 1.0, 0, 0, 0, 0)
            database.historyQueries.upsert(++episodes, Date(time), 60)
        }
        return animeId
    }

    private fun shown(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    private fun waitFor(text: String) = rule.waitUntil(5_000) { shown(text) }

    private fun waitGone(text: String) = rule.waitUntil(5_000) { !shown(text) }

    private fun remove() = rule.onNode(hasText("Remove") and hasClickAction()).performClick()

    @Before
    fun openHistory() {
        rule.onNode(hasText("History") and hasClickAction()).performClick()
    }

    @Test
    fun listsNewestFirstAndSearchesByTitle() {
        waitFor("No recent anime")
        watched("Alpha", 1_000)
        watched("Beta", 2_000)
        waitFor("Alpha")
        // Beta, watched at 2000, lists above Alpha, watched at 1000.
        val (beta, alpha) = listOf("Beta", "Alpha").map { rule.onNodeWithText(it).fetchSemanticsNode().boundsInRoot.top }
        assertTrue(beta < alpha)

        rule.onNodeWithContentDescription("Search").performClick()
        // The lowercase "alp" still finds Alpha, and Beta drops out.
        rule.onNode(hasSetTextAction()).performTextInput("alp")
        waitGone("Beta")
        rule.onNodeWithText("Alpha").assertExists()
    }

    @Test
    fun removesOneEntryThenAllOfAnAnime() {
        // Alpha is watched at 1000 and 3000, Beta at 2000 and 4000, so Beta's Episode 4000 is the
        // newest.
        watched("Alpha", 1_000, 3_000)
        watched("Beta", 2_000, 4_000)
        waitFor("Episode 4000")

        // The first Delete belongs to the top entry, Beta's Episode 4000; removing it leaves Beta
        // shown with Episode 2000.
        rule.onAllNodesWithContentDescription("Delete")[0].performClick()
        remove()
        waitGone("Episode 4000")
        rule.onNodeWithText("Episode 2000", substring = true).assertExists()

        // Alpha's Episode 3000 is now the newest, so this Delete targets Alpha, and "Remove
        // everything" drops both its entries while Beta remains.
        rule.onAllNodesWithContentDescription("Delete")[0].performClick()
        rule.onNodeWithText("Remove everything").performClick()
        remove()
        waitGone("Alpha")
        rule.onNodeWithText("Episode 2000", substring = true).assertExists()
    }

    @Test
    fun clearsAllHistory() {
        watched("Alpha", 1_000)
        watched("Beta", 2_000)
        waitFor("Alpha")
        rule.onNodeWithContentDescription("Clear history").performClick()
        // Confirms the clear; the empty text and a completion message follow.
        rule.onNodeWithText("Ok").performClick()
        waitFor("No recent anime")
        rule.onNodeWithText("Clear history completed").assertExists()
    }

    @Test
    fun addsTheAnimeToTheLibrary() {
        val id = watched("Alpha", 1_000)
        waitFor("Alpha")
        rule.onNodeWithContentDescription("Add to library").performClick()
        // Polls the favorite column until it turns true, then waits for the button to leave the
        // screen.
        rule.waitUntil(5_000) {
            database.animesQueries.getAnimeById(id) { _, _, _, _, _, _, _, _, _, _, favorite, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _ ->
                favorite
            }.executeAsOne()
        }
        rule.waitUntil(5_000) { rule.onAllNodesWithContentDescription("Add to library").fetchSemanticsNodes().isEmpty() }
    }
}
