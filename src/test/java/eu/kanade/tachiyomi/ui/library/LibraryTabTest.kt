/*
 * Drives the library tab, and the screens reached from it, through Compose semantics under
 * Robolectric. Anime rows are written straight into the database before the test clicks through
 * the UI. The private helpers seed titles with anime and read stored episodes back with episodes.
 * The helpers top and left compare on-screen positions of texts so that layout order can be
 * asserted. Most checks poll with rule.waitUntil for up to 5 seconds, because database writes,
 * updates and recompositions land asynchronously after a click. Tests that update or open a title
 * use the entry at "/anime/1" of STAND_IN_SOURCE, which is expected to yield three episodes.
 */
package eu.kanade.tachiyomi.ui.library

import android.app.job.JobScheduler
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import eu.kanade.tachiyomi.AppTest
import eu.kanade.tachiyomi.DeviceRule.Companion.STAND_IN_SOURCE
import eu.kanade.tachiyomi.animesource.model.AnimeUpdateStrategy
import eu.kanade.tachiyomi.data.library.LibraryUpdateJob
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tachiyomi.data.episodesMapper
import tachiyomi.data.manga.MangaMapper
import tachiyomi.data.manga.setFavorite
import tachiyomi.domain.track.model.Track

@RunWith(RobolectricTestRunner::class)
class LibraryTabTest : AppTest() {

    private val database get() = app.database

    /**
     * Top edge, in root coordinates, of the first node showing the text; a smaller value is higher
     * on screen, so top("Weekly") < top("Charlie") means the header sits above the title.
     */
    private fun top(text: String) = rule.onAllNodesWithText(text)[0].fetchSemanticsNode().boundsInRoot.top

    /**
     * Left edge of the first node showing the text, used to tell which of two covers in one grid
     * row comes first.
     */
    private fun left(text: String) = rule.onAllNodesWithText(text)[0].fetchSemanticsNode().boundsInRoot.left

    /** Clicks the icons described [descriptions] one after the other, each once it shows. */
    private fun clickIcon(vararg descriptions: String) = descriptions.forEach {
        // An icon may only appear once the previous click's screen has composed, so each one is
        // awaited for up to 5 seconds; a timeout fails the test.
        rule.waitUntil(5_000) { rule.onAllNodesWithContentDescription(it).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodesWithContentDescription(it).onFirst().performClick()
    }

    /** An anime of [source], added to the library (as a click does, so that the library shows it) when [favorite]. */
    private fun anime(title: String, source: Long = 1, url: String = title, favorite: Boolean = true, nextUpdate: Long? = null): Long {
        // The insert returns the mapped row, and only its id is kept; every seeded title gets the
        // genres "Action" and "Fantasy".
        val id = database.animesQueries.insertNetworkAnime(
            source, url, null, null, null, listOf("Action", "Fantasy"), title, 1, null, false, null, nextUpdate, false, 0, 0, 0, 0,
            AnimeUpdateStrategy.ALWAYS_UPDATE, 0, 0, false, false, false, MangaMapper::mapManga,
        ).executeAsOne().id
        // Library membership is set by this separate query rather than by the insert's own
        // arguments, so a title passed favorite = false, such as "Delta", stays out of the
        // library.
        database.animesQueries.setFavorite(id, favorite)
        return id
    }

    /**
     * Requiring a click action keeps a non-clickable "More" text elsewhere on screen from
     * matching.
     */
    private fun openMoreTab() = rule.onNode(hasText("More") and hasClickAction()).performClick()

    private fun episodes(animeId: Long) = database.episodesQueries.getEpisodesByAnimeId(animeId, episodesMapper).executeAsList()

    /**
     * Three favourites are seeded and Charlie is moved into a new category "Weekly", while Delta
     * is never a favourite. The assertion then expects Default above Alpha, Alpha left of Bravo in
     * the same row, Bravo above the Weekly header, and no Delta at all.
     */
    @Test
    fun listsFavouritesUnderTheirCategoriesAndFollowsASortChange() {
        listOf("Bravo", "Alpha", "Charlie").forEach { anime(it) }
        anime("Delta", favorite = false)
        clickIcon("Menu overflow description")
        click("Edit categories")
        clickIcon("Add category")
        rule.onNode(hasSetTextAction()).performTextInput("Weekly")
        click("Ok")
        clickIcon("Bar up description")
        waitFor("Weekly")
        rule.onNodeWithText("Charlie").performTouchInput { longClick() }
        clickIcon("Move category")
        click("Weekly", "Ok")
        // Waits until the move has recomposed Charlie under the Weekly header before the rest of
        // the layout is judged.
        rule.waitUntil(5_000) { top("Weekly") < top("Charlie") }
        assertTrue(top("Default") < top("Alpha") && left("Alpha") < left("Bravo") && top("Bravo") < top("Weekly") && !shown("Delta"))

        clickIcon("Sort")
        // After this sort choice Bravo must come before Alpha, the reverse of the order asserted
        // above.
        click("Sort alpha", "Cancel")
        rule.waitUntil(5_000) { left("Bravo") < left("Alpha") }
    }

    /**
     * "Orphan" uses source 77, which the test expects to have no installed source, so the update
     * fails for it with "Source not installed".
     */
    @Test
    fun anUpdateStoresNewEpisodesAndListsAFailingSourcesError() {
        val starfall = anime("Starfall Academy", STAND_IN_SOURCE, "/anime/1")
        anime("Orphan", source = 77)
        clickIcon("Update library")
        rule.waitUntil(5_000) { episodes(starfall).size == 3 }
        clickIcon("Menu overflow description")
        click("Library update errors")
        rule.waitUntil(5_000) { shown("Orphan") && shown("Source not installed") }
        // Only titles whose update failed are listed, so Starfall Academy, which received its
        // episodes, must be absent.
        assertTrue(!shown("Starfall Academy"))
    }

    @Test
    fun theUpdateIntervalSchedulesTheJobThatUpdatesTheLibrary() {
        val starfall = anime("Starfall Academy", STAND_IN_SOURCE, "/anime/1")
        val scheduler = app.getSystemService(JobScheduler::class.java)!!
        openMoreTab()
        click("Settings", "Category library", "Library update interval", "Update 24hour")
        rule.waitForIdle()
        // The 24 hour choice must schedule the job with an interval of 24 × 3_600_000 = 86_400_000
        // ms.
        assertEquals(86_400_000L, scheduler.getPendingJob(LibraryUpdateJob.JOB_ID)?.intervalMillis)
        click("Library update interval", "Update never")
        rule.waitForIdle()
        // "Update never" cancels the job, so no pending job is left under its id.
        assertEquals(null, scheduler.getPendingJob(LibraryUpdateJob.JOB_ID))
        // Runs the job by hand after it was cancelled, to check that the job itself fetches the
        // three episodes.
        Robolectric.setupService(LibraryUpdateJob::class.java).onStartJob(null)
        rule.waitUntil(5_000) { episodes(starfall).size == 3 }
    }

    @Test
    fun anUpdateExpectsTheNextAfterTheFetchIntervalAndDefaultTakesItOffTheCalendar() {
        val id = anime("Starfall Academy", STAND_IN_SOURCE, "/anime/1")
        // "Soon" has its next update one day ahead, so Upcoming lists it every time; waiting for
        // it makes sure the list has loaded before Starfall's presence is judged.
        anime("Soon", nextUpdate = System.currentTimeMillis() + 86_400_000L)
        val anime = { database.animesQueries.getAnimeById(id, MangaMapper::mapManga).executeAsOne() }
        // Opens the title, scrolls the list that contains "Default" to the choice, and waits until
        // fetchInterval equals days, where Default gives 0. The button is the current label, which
        // reads "2 Day" after the first call.
        fun setInterval(button: String, choice: String, days: Long) {
            click("Starfall Academy", button)
            rule.onNode(hasScrollToNodeAction() and hasAnyDescendant(hasText("Default"))).performScrollToNode(hasText(choice))
            click(choice, "Ok")
            rule.waitUntil(5_000) { anime().fetchInterval == days }
            clickIcon("Bar up description")
        }
        fun upcoming(listed: Boolean) {
            openMoreTab()
            click("Upcoming")
            rule.waitUntil(5_000) { shown("Soon") && shown("Starfall Academy") == listed }
            clickIcon("Bar up description")
            click("Library")
        }
        setInterval("Library update interval", "2 Day", 2)
        val before = anime().lastUpdate
        clickIcon("Update library")
        // With a 2 day interval the next update must be lastUpdate + 2 × 86_400_000 = lastUpdate +
        // 172_800_000 ms; comparing with before proves that an update actually ran.
        rule.waitUntil(5_000) { anime().run { lastUpdate != before && nextUpdate == lastUpdate!! + 2 * 86_400_000L } }
        upcoming(true)
        // Going back to Default (interval 0) must take Starfall off the Upcoming list.
        setInterval("2 Day", "Default", 0)
        upcoming(false)
    }

    @Test
    fun statisticsCountWhatTheDatabaseHolds() {
        val first = anime("First")
        anime("Second")
        val other = anime("Other", favorite = false)
        // Six episodes are stored: five of First, three of them seen, and one seen episode of
        // Other, which is not in the library.
        listOf(first to true, first to true, first to true, first to false, first to false, other to true).forEachIndexed { i, (id, seen) ->
            database.episodesQueries.insert(id, "/e$i", "E$i", null, seen, false, false, 0, 0, i.toDouble(), 0, 0, 0, 0)
        }
        val episode = episodes(first).first()._id
        // 3_661_000 ms is 1 h 1 min 1 s, which the stats screen is expected to show as "1:01:01".
        database.historyQueries.upsert(episode, Date(), 3_661_000)
        database.anime_syncQueries.insert(first, 1, 101, null, "First", 0.0, 12, 0, 0.0, "", 0, 0, false)
        openMoreTab()
        click("Stats")
        waitFor("1:01:01")
        // Expected values are two library titles, five episodes and three watched (counting First
        // only), and one tracked title. The vertical gap between each label and its value must
        // equal the gap between "Watched episodes" and "3", which ties each number to its own
        // label.
        listOf("2" to "In library", "5" to "Episodes", "3" to "Watched episodes", "1" to "Tracked titles").forEach { (value, label) ->
            assertEquals(top(label) - top(value), top("Watched episodes") - top("3"))
        }
    }

    @Test
    fun theCalendarMarksAnUpcomingAnimesDay() {
        val today = LocalDate.now()
        // Noon today in the system zone, so the moment stays on today's date.
        anime("Soon", nextUpdate = today.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli())
        openMoreTab()
        click("Upcoming")
        waitFor("Soon")
        // Any other day of the same month: day 2 when today is the 1st, and day 1 otherwise, so it
        // never equals today.
        val other = if (today.dayOfMonth == 1) 2 else 1
        rule.onNode(hasText("${today.dayOfMonth}") and hasClickAction()).assertIsEnabled().performClick()
        rule.onNode(hasText("$other") and hasClickAction()).assertIsNotEnabled()
    }

    @Test
    fun aTrackerSearchBindsAResultAndSetsAScore() {
        val id = anime("Starfall Academy", STAND_IN_SOURCE, "/anime/1")
        click("Starfall Academy", "Track")
        waitFor("Password")
        // The first text field takes the login and the second takes the password.
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("me@example.org")
        rule.onAllNodes(hasSetTextAction())[1].performTextInput("secret")
        click("Login")
        clickIcon("Search")
        waitFor("Second Orbit")
        click("Starfall Academy: Second Orbit", "Track", "Score", "7", "Ok")
        // Exactly one track must be stored, with remote id 102, the chosen result's title and a
        // score of 7.0.
        rule.waitUntil(5_000) {
            database.anime_syncQueries.getTracksByAnimeId(id, ::Track).executeAsList()
                .map { Triple(it.remoteId, it.title, it.score) } == listOf(Triple(102L, "Starfall Academy: Second Orbit", 7.0))
        }
    }

    @Test
    fun recommendationsListEntriesForAnAnime() {
        anime("Starfall Academy", STAND_IN_SOURCE, "/anime/1")
        anime("Tidal Library", STAND_IN_SOURCE, "/anime/9")
        click("Starfall Academy")
        clickIcon("More")
        click("Recommendations")
        // "In library" is expected because "Tidal Library", seeded as a favourite at "/anime/9",
        // is among the recommendations.
        rule.waitUntil(5_000) { shown("Stand-in Anime") && shown("Rust and Rain") && shown("In library") }
        assertTrue(!shown("Harbor Lights"))
        click("Paper Dragons")
        waitFor("Add to library")
    }
}
