/*
 * The Glance updates widget is rendered into real views, and its visible texts are checked before
 * and after the lock preference is turned on.
 */
package tachiyomi.presentation.widget.components

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.glance.appwidget.compose
import androidx.test.core.app.ApplicationProvider
import eu.kanade.presentation.more.settings.screen.SettingsSecurityScreen
import eu.kanade.tachiyomi.App
import eu.kanade.tachiyomi.animesource.model.AnimeUpdateStrategy
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tachiyomi.data.manga.MangaMapper

@RunWith(RobolectricTestRunner::class)
class UpdatesWidgetTest {

    private val app = ApplicationProvider.getApplicationContext<App>()

    /** The texts the widget shows: its Glance content made into RemoteViews and applied, as a home screen does. */
    private fun texts(): List<String> {
        // Collects TextView texts depth-first, in child order; other leaf views add nothing.
        fun texts(view: View): List<String> = when (view) {
            is TextView -> listOf(view.text.toString())
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
        // compose is suspending, hence runBlocking. The RemoteViews it returns are applied under a
        // FrameLayout parent.
        return texts(runBlocking { UpdatesWidget().compose(app) }.apply(app, FrameLayout(app)))
    }

    @Test
    fun showsTheRecentUpdatesOrLockedWidgetWhileTheLockIsOn() {
        val id = app.database.animesQueries.insertNetworkAnime(
            1, "/1", null, null, null, null, "Starfall", 1, null, true, null, null, false, 0, 0, 0, 0,
            AnimeUpdateStrategy.ALWAYS_UPDATE, 0, 0, false, false, false, MangaMapper::mapManga,
        ).executeAsOne().id
        app.database.episodesQueries.insert(id, "/1/1", "Episode 1", null, false, false, false, 0, 0, 1.0, 0, 100, 0, 0)
        // The widget shows its header and one line per update, in the form "anime title: episode
        // name".
        assertEquals(listOf("Recent updates", "Starfall: Episode 1"), texts())

        // With the lock on, the widget hides the updates and shows only the locked message.
        app.preferenceStore.getBoolean(SettingsSecurityScreen.PREF_USE_LOCK).set(true)
        assertEquals(listOf("Appwidget unavailable locked"), texts())
    }
}
