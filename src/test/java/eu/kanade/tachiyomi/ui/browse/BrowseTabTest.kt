package eu.kanade.tachiyomi.ui.browse

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import eu.kanade.tachiyomi.AppTest
import eu.kanade.tachiyomi.DeviceRule.Companion.STAND_IN_SOURCE
import eu.kanade.tachiyomi.animesource.model.AnimeUpdateStrategy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tachiyomi.data.manga.MangaMapper

@RunWith(RobolectricTestRunner::class)
class BrowseTabTest : AppTest() {

    private val database get() = app.database

    private fun top(text: String) = rule.onAllNodesWithText(text, substring = true)[0].fetchSemanticsNode().boundsInRoot.top

    private fun favorites() = database.animesQueries.getFavoriteBySourceId(STAND_IN_SOURCE, MangaMapper::mapManga)
        .executeAsList().map { it.title }.toSet()

    @Before
    fun openBrowse() {
        click("Browse")
        waitFor("Stand-in Anime")
    }

    @Test
    fun listsTheInstalledExtensionsSourceUnderItsLanguage() {
        assertTrue(top("English") < top("Stand-in Anime"))
        rule.waitUntil(5_000) {
            database.sourcesQueries.findOne(STAND_IN_SOURCE) { _, lang, name -> "$name ($lang)" }.executeAsOneOrNull() ==
                "Stand-in Anime (en)"
        }
    }

    @Test
    fun browsesACatalogueAndSearchesWithAFilter() {
        click("Stand-in Anime")
        waitFor("Starfall Academy")
        rule.onNodeWithContentDescription("Filter").performClick()
        click("Genre: Any")
        click("Mystery")
        rule.onNode(hasText("Completed") and hasClickAction()).performScrollTo().performClick()
        click("Filter")
        waitFor("Silver Current")
        assertTrue(!shown("Tidal Library") && !shown("Starfall Academy"))
    }

    @Test
    fun disablingALanguageHidesItsSources() {
        rule.onNodeWithContentDescription("Filter").performClick()
        click("English")
        rule.onNodeWithContentDescription("Bar up description").performClick()
        waitFor("Source empty screen")
        assertTrue(!shown("Stand-in Anime"))
    }

    @Test
    fun aSourceCategoryGroupsItsSources() {
        rule.onNodeWithContentDescription("Edit categories").performClick()
        rule.onNodeWithContentDescription("Add category").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("Weekly")
        click("Ok")
        rule.onNodeWithContentDescription("Bar up description").performClick()
        rule.onNodeWithText("Stand-in Anime", substring = true).performTouchInput { longClick() }
        click("Categories")
        click("Weekly")
        click("Ok")
        waitFor("Weekly")
        assertTrue(top("Weekly") < top("Stand-in Anime"))
        assertEquals(1, rule.onAllNodesWithText("English").fetchSemanticsNodes().size)
    }

    @Test
    fun bulkFavoriteAddsTheSelectedAnimeAndOneIsRemoved() {
        click("Stand-in Anime")
        waitFor("Harbor Lights")
        rule.onNodeWithText("Starfall Academy").performTouchInput { longClick() }
        click("Harbor Lights")
        rule.onNodeWithContentDescription("Add to library").performClick()
        click("Add")
        rule.waitUntil(5_000) { favorites() == setOf("Starfall Academy", "Harbor Lights") }

        waitFor("In library")
        rule.onNodeWithText("Harbor Lights").performTouchInput { longClick() }
        click("Remove")
        rule.waitUntil(5_000) { favorites() == setOf("Starfall Academy") }
    }

    @Test
    fun theMigrateTabListsSourcesWithTheirLibraryCount() {
        listOf("/a", "/b").forEach {
            database.animesQueries.insertNetworkAnime(
                STAND_IN_SOURCE, it, null, null, null, null, it, 0, null, true, null, null, false, 0, 0, 0, 0,
                AnimeUpdateStrategy.ALWAYS_UPDATE, 0, 0, false, false, false, MangaMapper::mapManga,
            ).executeAsOne()
        }
        click("Migration")
        waitFor("2")
        click("Stand-in Anime")
        waitFor("/b")
        rule.onNodeWithText("/a").performTouchInput { longClick() }
        rule.onNodeWithContentDescription("Migrate").performClick()
        waitFor("Migration (1)")
        assertEquals(1, rule.onAllNodesWithText("Stand-in Anime").fetchSemanticsNodes().size)
    }
}
