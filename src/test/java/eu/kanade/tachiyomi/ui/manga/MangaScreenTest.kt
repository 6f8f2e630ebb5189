/*
 * Exercises the anime screen of the entry at "/anime/1" of STAND_IN_SOURCE, normally reached by
 * open() from the catalogue. The checks cover fetched details and episodes, the wide layout,
 * library membership, selection actions, filtering and sorting, downloads, interval and notes,
 * copying and merged references. The helpers anime and episodes re-read the database on every
 * call, so waitUntil conditions see fresh rows, and index reads list positions from the scrollable
 * node's IndexForKey semantics. UI helpers scroll to a text before acting because the list is lazy
 * and rows off screen may not be composed.
 */
package eu.kanade.tachiyomi.ui.manga

import android.content.ClipboardManager
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import eu.kanade.tachiyomi.AppTest
import eu.kanade.tachiyomi.DeviceRule.Companion.STAND_IN_SOURCE
import eu.kanade.tachiyomi.animesource.model.AnimeUpdateStrategy
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tachiyomi.data.episodesMapper
import tachiyomi.data.manga.MangaMapper
import tachiyomi.data.manga.MergedMangaMapper

@RunWith(RobolectricTestRunner::class)
class MangaScreenTest : AppTest() {

    /**
     * Finds the title by url and source; executeAsOne fails while the row is absent, so this is
     * only called once the title is stored.
     */
    private fun anime() = app.database.animesQueries.getAnimeByUrlAndSource(STAND_IN_SOURCE, "/anime/1", MangaMapper::mapManga).executeAsOne()

    /**
     * Keyed by episode name, so two episodes with the same name would keep only one entry.
     */
    private fun episodes() = app.database.episodesQueries.getEpisodesByAnimeId(anime().id, episodesMapper).executeAsList().associateBy { it.name }

    /** Scrolls the list that holds [text] to it, once it is there. */
    private fun scrollTo(text: String) = rule.waitUntil(5_000) { scrollTo(hasText(text)) }

    /** The place of the episode [name] in the list, -1 when it is not listed. */
    private fun index(name: String) = rule.onNode(hasScrollToNodeAction()).fetchSemanticsNode()
        .config[SemanticsProperties.IndexForKey]("chapter-${episodes().getValue(name)._id}")

    /** Opens Starfall Academy from the stand-in source's catalogue and waits for its episodes. */
    private fun open() {
        click("Browse")
        waitFor("Stand-in Anime")
        click("Stand-in Anime")
        waitFor("Starfall Academy")
        click("Starfall Academy")
        // Opening the title fetches episodes in the background, so the test waits until all three
        // are stored.
        rule.waitUntil(5_000) { episodes().size == 3 }
        scrollTo("Episodes (3)")
    }

    /**
     * Scrolls the matching clickable entry into view before clicking it.
     */
    private fun setting(text: String) = rule.onNode(hasText(text) and hasClickAction()).performScrollTo().performClick()

    /** How many episodes the selection's bar counts (0 without a selection). */
    private fun selected() = if (rule.onAllNodesWithContentDescription("Select all").fetchSemanticsNodes().isEmpty()) 0 else
        (1..3).first { rule.onAllNodesWithText("$it").fetchSemanticsNodes().isNotEmpty() }

    /** Clicks [text] on the anime screen, scrolled into view. */
    private fun tap(text: String) = scrollTo(text).let { click(text) }

    /** The episode row [name], scrolled into view. */
    private fun row(name: String) = scrollTo(name).let { rule.onNodeWithText(name) }

    @Test
    fun openingFromTheCatalogueFetchesDetailsAndEpisodes() {
        open()
        assertEquals(setOf("Episode 1", "Episode 2", "Episode 3"), episodes().keys)
        assertEquals(listOf("Action", "Fantasy"), anime().genre)
        assertEquals("Mika Sato", anime().author)
    }

    /**
     * On a 900dp wide window the episode list sits beside the details, so Episode 1 must start
     * more than 300 px right of the title.
     */
    @Test
    @Config(qualifiers = "w900dp-h600dp")
    fun aWideWindowShowsTheEpisodesBesideTheDetails() {
        open()
        scrollTo("Episode 1")
        val x = { text: String -> rule.onNodeWithText(text).fetchSemanticsNode().positionInRoot.x }
        assertTrue(x("Episode 1") > x("Starfall Academy") + 300)
    }

    @Test
    fun historyCoverOpensTheAnime() {
        val db = app.database
        // Stored outside the library with one seen episode, so the title reaches History only
        // through the history row below.
        val id = db.animesQueries.insertNetworkAnime(
            STAND_IN_SOURCE, "/anime/1", null, null, null, null, "Starfall Academy", 0, null, false, null, null, false, 0, 0, 0, 0,
            AnimeUpdateStrategy.ALWAYS_UPDATE, 0, 0, false, false, false, MangaMapper::mapManga,
        ).executeAsOne().id
        db.episodesQueries.insert(id, "/anime/1/episode/1", "Episode 1", null, true, false, false, 0, 0, 1.0, 0, 0, 0, 0)
        db.historyQueries.upsert(episodes().getValue("Episode 1")._id, Date(1_000), 60)
        click("History")
        waitFor("Starfall Academy")
        // The first child of the title's node is clicked; "Web view" appears only on the anime
        // screen, which proves that screen opened.
        rule.onNodeWithText("Starfall Academy").onChildren().onFirst().performClick()
        waitFor("Web view")
        // Only "Episodes (1)" is expected, since the database holds just the one episode inserted
        // here.
        scrollTo("Episodes (1)")
    }

    @Test
    fun addsToAndRemovesFromTheLibrary() {
        open()
        tap("Add to library")
        rule.waitUntil(5_000) { anime().favorite }
        // Tapping "In library" asks for confirmation, hence the "Ok".
        tap("In library")
        click("Ok")
        rule.waitUntil(5_000) { !anime().favorite }
        waitFor("Add to library")
    }

    @Test
    fun selectedEpisodesAreMarkedSeenAndBookmarked() {
        open()
        // A long click starts selection with one episode, and later plain clicks add to it.
        row("Episode 1").performTouchInput { longClick() }
        rule.waitUntil(5_000) { selected() == 1 }
        row("Episode 3").performClick()
        rule.waitUntil(5_000) { selected() == 2 }
        rule.onNodeWithContentDescription("Mark as seen").performClick()
        // Marking as seen must also clear the selection, which selected() reports as 0.
        rule.waitUntil(5_000) { episodes().filterValues { it.seen }.keys == setOf("Episode 1", "Episode 3") && selected() == 0 }

        row("Episode 2").performTouchInput { longClick() }
        rule.waitUntil(5_000) { selected() == 1 }
        rule.onNodeWithContentDescription("Bookmark episode").performClick()
        rule.waitUntil(5_000) { episodes().filterValues { it.bookmark }.keys == setOf("Episode 2") }
    }

    @Test
    fun theFilterHidesSeenEpisodesAndTheSortOrdersThem() {
        open()
        // Marks Episode 2 as seen directly in the database, passing null for every other column of
        // the update.
        app.database.episodesQueries.update(null, null, null, null, true, null, null, null, null, null, null, null, null, null, null, episodes().getValue("Episode 2")._id)
        rule.onNodeWithContentDescription("Filter").performClick()
        setting("Unseen")
        setting("Sort by episode number")
        click("Ok")
        // With "Unseen" on, Episode 2 drops out (index -1), and sorting by number puts Episode 1
        // before Episode 3.
        rule.waitUntil(5_000) { index("Episode 2") == -1 && index("Episode 1") < index("Episode 3") }

        rule.onNodeWithContentDescription("Filter").performClick()
        // Choosing the same sort again reverses it, so Episode 3 must come first.
        setting("Sort by episode number")
        click("Ok")
        rule.waitUntil(5_000) { index("Episode 3") < index("Episode 1") }
    }

    @Test
    fun downloadsAnEpisodeAndDeletesIt() {
        open()
        val episode = episodes().getValue("Episode 3")._id
        val file = app.downloadManager.provider.episodeFile(anime().id, episode)
        scrollTo("Episode 1")
        // The first "Download" button is expected to belong to Episode 3, whose file path was read
        // above.
        rule.onAllNodesWithContentDescription("Download")[0].performClick()
        rule.waitUntil(5_000) { file.exists() }
        // The downloaded file's text names the episode and its quality, which shows the 1080p
        // stream was saved.
        assertEquals("Episode 3 (1080p)\n", file.readText())
        rule.waitUntil(5_000) { rule.onAllNodesWithContentDescription("Downloaded").fetchSemanticsNodes().isNotEmpty() }
        // The "Downloaded" icon opens the menu that offers "Delete".
        rule.onNodeWithContentDescription("Downloaded").performClick()
        click("Delete")
        rule.waitUntil(5_000) { !file.exists() }
    }

    @Test
    fun setsTheFetchIntervalAndEditsTheNotes() {
        open()
        tap("Add to library")
        rule.waitUntil(5_000) { anime().favorite }
        tap("Library update interval")
        // The interval list is lazy, so it is scrolled until "7 Day" is composed before the click.
        rule.onNode(hasScrollToNodeAction() and hasAnyDescendant(hasText("Default"))).performScrollToNode(hasText("7 Day"))
        click("7 Day")
        click("Ok")
        rule.waitUntil(5_000) { anime().fetchInterval == 7L }
        waitFor("7 Day")

        tap("Notes")
        rule.onNode(hasSetTextAction()).performTextInput("Watch on Sundays")
        click("Ok")
        rule.waitUntil(5_000) { anime().notes == "Watch on Sundays" }
        waitFor("Watch on Sundays")
    }

    @Test
    fun copiesTheTitle() {
        open()
        scrollTo("Starfall Academy")
        rule.onNodeWithText("Starfall Academy").performTouchInput { longClick() }
        click("Copy to clipboard")
        val clipboard = rule.activity.getSystemService(ClipboardManager::class.java)!!
        // The first clip item must hold exactly the title text.
        assertEquals("Starfall Academy", clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun mergedSettingsAreEditedAndAReferenceRemoved() {
        open()
        val db = app.database
        // "/anime/2" is expected to have been stored while open() browsed the catalogue.
        val merge = db.animesQueries.getAnimeByUrlAndSource(STAND_IN_SOURCE, "/anime/2", MangaMapper::mapManga).executeAsOne()
        // Adds a merge reference that links the title at "/anime/1" to the one at "/anime/2".
        db.mergedQueries.insert(false, true, 0, 0, true, merge.id, merge.url, anime().id, anime().url, STAND_IN_SOURCE)
        val references = { db.mergedQueries.selectByMergeId(merge.id, MergedMangaMapper::map).executeAsList() }
        rule.onNodeWithContentDescription("Bar up description").performClick()
        click("Harbor Lights")
        scrollTo("Episode 2")
        rule.onNodeWithContentDescription("More").performClick()
        click("Merged settings")
        rule.onNodeWithContentDescription("Update library").performClick()
        // The update switch in merged settings must turn getChapterUpdates off for the single
        // reference.
        rule.waitUntil(5_000) { !references().single().getChapterUpdates }
        rule.onNodeWithContentDescription("Remove merged").performClick()
        // Removing the merge must delete every reference row for this merge id.
        rule.waitUntil(5_000) { references().isEmpty() }
    }
}
