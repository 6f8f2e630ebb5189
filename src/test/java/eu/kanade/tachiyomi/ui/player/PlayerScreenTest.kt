/*
 * These Robolectric tests seed the app database with one partly watched episode, open it from
 * History into the player, and drive the player screen with clicks, text entry and touch input.
 * Each test then checks the renderer state that the live PlayerViewModel exposes. resume() is the
 * shared setup and returns only once the duration label shows. play() moves the main looper's
 * clock forward, so the player's delayed work runs without real waiting. The tests assume exactly
 * one PlayerViewModel is registered while the player is open.
 */
package eu.kanade.tachiyomi.ui.player

import android.os.Looper
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.centerRight
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import cafe.adriel.voyager.core.model.ScreenModelStore
import eu.kanade.tachiyomi.AppTest
import eu.kanade.tachiyomi.DeviceRule.Companion.STAND_IN_SOURCE
import eu.kanade.tachiyomi.animesource.model.AnimeUpdateStrategy
import java.time.Duration
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tachiyomi.data.manga.MangaMapper

@RunWith(RobolectricTestRunner::class)
class PlayerScreenTest : AppTest() {

    /**
     * The value is read fresh on every access because it is a getter. single() throws if no
     * PlayerViewModel, or more than one, is in ScreenModelStore.
     */
    private val playback get() = ScreenModelStore.screenModels.values.filterIsInstance<PlayerViewModel>().single().renderer.state.value

    private fun play(seconds: Long) {
        // idleFor advances the main looper's fake clock and runs every task that falls due in that
        // span; waitForIdle then lets Compose settle before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        rule.waitForIdle()
    }

    /** Episode 1 of the stand-in's first anime was watched up to [lastSecond]; History resumes it. */
    private fun resume(lastSecond: Long = 120) {
        val database = app.database
        val anime = database.animesQueries.insertNetworkAnime(
            STAND_IN_SOURCE, "/anime/1", null, null, null, null, "Starfall Academy", 0, null, false, null, null, false, 0,
            0, 0, 0, AnimeUpdateStrategy.ALWAYS_UPDATE, 0, 0, false, false, false, MangaMapper::mapManga,
        ).executeAsOne()
        // lastSecond is the stored watch position and 1440 is the total length in seconds, which
        // the player shows as "24:00".
        database.episodesQueries.insert(anime.id, "/anime/1/episode/1", "Episode 1", null, false, false, false, lastSecond, 1440, 1.0, 0, 0, 0, 0)
        // The episode gets a history row with no watch time added, so it shows on the History
        // screen; the episode is expected to have id 1.
        database.historyQueries.upsert(1, Date(0), 0)
        click("History")
        waitFor("Starfall Academy")
        rule.onNodeWithText("Starfall Academy").performClick()
        // Waits up to 10 s for the 1440-second duration label, the sign that the episode has
        // loaded in the player.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("24:00").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun resumesTheEpisodeFromHistoryAtItsLastPosition() {
        resume()
        waitFor("Episode 1")
        rule.onNodeWithText("Starfall Academy").assertExists()
        assertEquals("https://standin.invalid/anime/1/1/1080.mp4", playback.url)
        // The position may be within 0.5 s of 120 s; "02:00" is those 120 s formatted.
        assertEquals(120.0, playback.position, 0.5)
        rule.onNodeWithText("02:00").assertExists()
    }

    @Test
    fun doubleTapOnTheRightSeeksForwardByTheStep() {
        // The skip length is set before the player opens, so the player reads 30.
        app.preferenceStore.getInt(PlayerViewModel.PREF_SKIP_LENGTH).set(30)
        resume()
        // Pausing stops the clock from moving the position, so the seek can be checked exactly:
        // 120 + 30 = 150.
        rule.onNodeWithContentDescription("Pause").performClick()
        // The tap lands 10 px inside the right edge.
        rule.onRoot().performTouchInput { doubleClick(centerRight - Offset(10f, 0f)) }
        rule.waitForIdle()
        assertEquals(150.0, playback.position, 0.0)
        rule.onNodeWithText("30 s").assertExists()
    }

    @Test
    fun theSpeedSheetSetsTheSpeed() {
        resume()
        click("1.00x")
        click("1.5x")
        rule.waitForIdle()
        assertEquals(1.5f, playback.speed)
        val before = playback.position
        // At 1.5x, 2 s of clock should move the position by about 3 s, give or take 0.4.
        play(2)
        assertEquals(before + 3, playback.position, 0.4)
    }

    @Test
    fun theQualitySheetSwitchesTheVideoAtTheSamePosition() {
        resume()
        rule.onNodeWithContentDescription("Hosters").performClick()
        click("standin.invalid")
        click("720p")
        rule.waitForIdle()
        assertEquals("https://standin.invalid/anime/1/1/720.mp4", playback.url)
        // Switching the quality keeps the position at exactly 120 s.
        assertEquals(120.0, playback.position, 0.0)
    }

    @Test
    fun theAudioDelayPanelSetsTheDelay() {
        resume()
        rule.onNodeWithContentDescription("More").performClick()
        click("Audio delay")
        rule.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement("250")
        rule.waitForIdle()
        // The 250 ms typed into the first text field becomes 0.25 s in the "audio-delay" property.
        assertEquals(0.25, playback.properties.getValue("audio-delay"), 0.0)
    }

    @Test
    fun theSleepTimerPausesThePlayback() {
        resume()
        rule.onNodeWithContentDescription("More").performClick()
        click("Sleep timer")
        // "1" goes into the second text field; the checks below expect the pause between 59 and 61
        // s, that is, after one minute.
        rule.onAllNodes(hasSetTextAction())[1].performTextReplacement("1")
        click("Ok")
        play(59)
        assertTrue(!playback.paused)
        play(2)
        assertTrue(playback.paused)
        waitFor("Sleep timer ended")
    }

    @Test
    fun watchingToTheEndMarksTheEpisodeSeenAndAddsTheWatchTime() {
        // Starting at 1437 of 1440 s leaves 3 s, so play(4) runs past the end.
        resume(lastSecond = 1437)
        play(4)
        assertTrue(playback.eof)
        val history = app.database.historyQueries.getHistoryByAnimeId(1) { _, _, _, timeWatch -> timeWatch }
        // The watch time is written some time after the end of the episode, so the test polls for
        // up to 5 s.
        rule.waitUntil(5_000) { history.executeAsOne() > 0 }
        val watched = history.executeAsOne()
        // The mapper keeps only the sixth column, seen.
        assertTrue(app.database.episodesQueries.getEpisodeById(1) { _, _, _, _, _, seen, _, _, _, _, _, _, _, _, _, _, _ -> seen }.executeAsOne())
        // About 3 s were watched (1437 to 1440), so 3000 to 3500 ms is accepted.
        assertTrue("$watched ms", watched in 3000..3500)
    }
}
