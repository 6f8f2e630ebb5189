/*
 * Checks casting from the player to CastReceiver by reading what the receiver holds after each UI
 * action: queue, position, rate, active tracks, volume and subtitle style. Each test first calls
 * cast(). That method seeds the anime and three episodes, resumes from History, waits for the
 * player's video, and picks the receiver in the Cast dialog. viewModel fetches the PlayerViewModel
 * from Voyager's ScreenModelStore, so its cast state can be compared with the receiver. Every wait
 * goes through waitFor, which settles the UI before each poll.
 */
package eu.kanade.tachiyomi.ui.player

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import cafe.adriel.voyager.core.model.ScreenModelStore
import com.google.android.gms.cast.TextTrackStyle
import eu.kanade.tachiyomi.AppTest
import eu.kanade.tachiyomi.DeviceRule.Companion.STAND_IN_SOURCE
import eu.kanade.tachiyomi.animesource.model.AnimeUpdateStrategy
import eu.kanade.tachiyomi.ui.player.cast.components.BorderStyle
import java.util.Date
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import standin.cast.CastReceiver
import tachiyomi.data.manga.MangaMapper

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CastTest : AppTest() {
    /**
     * single() fails unless exactly one PlayerViewModel is stored.
     */
    private val viewModel get() = ScreenModelStore.screenModels.values.filterIsInstance<PlayerViewModel>().single()

    /**
     * Waits for idle before each check so pending recompositions and effects settle, polling for
     * up to 10 seconds.
     */
    private fun waitFor(condition: () -> Boolean) = rule.waitUntil(10_000) {
        rule.waitForIdle()
        condition()
    }

    /** Clicks the [index]th clickable node that shows [text] or is described by it, once it shows. */
    private fun clickNode(text: String, index: Int = 0) {
        val matcher = (hasText(text) or hasContentDescription(text)) and hasClickAction()
        // Waits until at least index + 1 matching nodes exist before clicking the one at index.
        waitFor { rule.onAllNodes(matcher).fetchSemanticsNodes().size > index }
        rule.onAllNodes(matcher)[index].performClick()
    }

    private fun scrollAndClick(text: String) = rule.onAllNodes(hasText(text) and hasClickAction()).onFirst().performScrollTo().performClick()

    /** The player on episode 2 of the stand-in's first anime (resumed from History at 2:00), cast to the receiver. */
    private fun cast() {
        val anime = app.database.animesQueries.insertNetworkAnime(
            STAND_IN_SOURCE, "/anime/1", null, null, null, null, "Starfall Academy", 0, null, false, null, null, false, 0,
            0, 0, 0, AnimeUpdateStrategy.ALWAYS_UPDATE, 0, 0, false, false, false, MangaMapper::mapManga,
        ).executeAsOne()
        (1..3).forEach {
            // Each episode stores 120 and 1440; the receiver is later expected to start at 120_000
            // ms, that is 120 s or 2:00.
            app.database.episodesQueries.insert(anime.id, "/anime/1/episode/$it", "Episode $it", null, false, false, false, 120, 1440, it.toDouble(), 0, 0, 0, 0)
        }
        // The history row uses episode id 2, expected to be Episode 2 inserted above, so History
        // resumes that episode.
        app.database.historyQueries.upsert(2, Date(0), 0)
        clickNode("History")
        clickNode("Starfall Academy")
        // The video is set once the player has loaded the episode, which must happen before the
        // Cast button is used.
        waitFor { viewModel.video != null }
        clickNode("Cast")
        clickNode(CastReceiver.NAME)
        waitFor { CastReceiver.items.isNotEmpty() }
    }

    @Test
    fun castingLoadsTheEpisodeWithTheAnimesEpisodesAsTheQueueAndTheStoredStyle() {
        // Stored before casting, so the loaded media must carry the raised edge type.
        app.preferenceStore.getEnum("cast_subtitle_border_style", BorderStyle.NONE).set(BorderStyle.RAISED)
        cast()
        // The queue must hold all three episodes in order, with URLs built from the anime and
        // episode numbers.
        assertEquals((1..3).map { "https://standin.invalid/anime/1/$it/1080.mp4" }, CastReceiver.items.map { it.media!!.contentId })
        // The current item is the second one, Episode 2.
        assertEquals(CastReceiver.items[1].itemId, CastReceiver.currentItemId)
        // Allows 500 ms either way around the 2:00 resume point.
        assertEquals(120_000.0, CastReceiver.positionMs.toDouble(), 500.0)
        assertEquals(TextTrackStyle.EDGE_TYPE_RAISED, CastReceiver.items[1].media!!.textTrackStyle!!.edgeType)
        // The local renderer must be paused while the receiver plays.
        assertTrue(viewModel.renderer.state.value.paused)
        clickNode("Media info")
        waitFor { rule.onAllNodes(hasText("Forward 30 s") or hasContentDescription("Forward 30 s")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun theExpandedControllerSendsSpeedSeekQueueMovesTracksAndVolume() {
        cast()
        clickNode("Media info")
        clickNode("1x")
        clickNode("1.5x")
        waitFor { CastReceiver.rate == 1.5 }
        clickNode("Forward 30 s")
        // 120_000 ms plus 30 s gives 150_000 ms; up to 1 s of playback is allowed on top.
        waitFor { CastReceiver.positionMs in 150_000..151_000 }
        clickNode("Queue")
        // The queue sheet is expected to show six clickable nodes with an empty description, and
        // clicking the second reorders the queue.
        waitFor { rule.onAllNodes(hasContentDescription("") and hasClickAction()).fetchSemanticsNodes().size == 6 }
        rule.onAllNodes(hasContentDescription("") and hasClickAction())[1].performClick()
        // For ".../anime/1/2/1080.mp4" the first character after the last "/1/" is '2', so the
        // list reads the queue order as Episode 2, 1, 3.
        waitFor { CastReceiver.items.map { it.media!!.contentId.substringAfterLast("/1/").first() } == listOf('2', '1', '3') }
        // Two "Close" nodes are present, so the second one is clicked.
        clickNode("Close", 1)
        clickNode("Tracks")
        clickNode("Spanish")
        clickNode("Japanese")
        // Choosing Spanish and then Japanese must leave tracks 2 and 3 active on the receiver.
        waitFor { CastReceiver.activeTrackIds.toList() == listOf(2L, 3L) }
        clickNode("Close", 1)
        clickNode("Volume down")
        // One press of "Volume down" must leave the receiver's volume near 0.9.
        waitFor { CastReceiver.volume in 0.89..0.91 }
    }

    @Test
    fun theSubtitleSettingsStoreTheStyleAndSendIt() {
        cast()
        clickNode("Media info")
        clickNode("Subtitle settings")
        scrollAndClick("serif")
        scrollAndClick("Outline")
        clickNode("Apply")
        waitFor { CastReceiver.textTrackStyle != null }
        assertEquals(TextTrackStyle.EDGE_TYPE_OUTLINE, CastReceiver.textTrackStyle!!.edgeType)
        assertEquals(TextTrackStyle.FONT_FAMILY_SERIF, CastReceiver.textTrackStyle!!.fontGenericFamily)
        // The chosen border style and font family must also be kept in the player's cast
        // preferences.
        assertEquals(BorderStyle.OUTLINE, viewModel.cast.borderStyle.get())
        assertEquals(1, viewModel.cast.fontFamily.get())
    }

    @Test
    fun endingTheSessionFromTheCastButtonDropsTheClient() {
        cast()
        clickNode("Cast")
        clickNode("End")
        // Ending the session from the Cast dialog must bring the state back to NOT_CONNECTED, drop
        // the client, and leave the receiver with no active tracks.
        waitFor { viewModel.cast.castState.value == CastManager.CastState.NOT_CONNECTED }
        assertNull(viewModel.cast.client.value)
        assertArrayEquals(LongArray(0), CastReceiver.activeTrackIds)
    }
}
