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
import eu.kanade.tachiyomi.DeviceRule
import eu.kanade.tachiyomi.DeviceRule.Companion.STAND_IN_SOURCE
import eu.kanade.tachiyomi.DeviceRule.Companion.STAND_IN_SOURCE_TWO
import eu.kanade.tachiyomi.animesource.model.AnimeUpdateStrategy
import eu.kanade.tachiyomi.extension.standin.SystemPackageInstaller
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import tachiyomi.data.episodesMapper
import tachiyomi.data.manga.MangaMapper
import tachiyomi.domain.track.model.Track

@RunWith(RobolectricTestRunner::class)
class BrowseTabTest : AppTest() {

    private val database get() = app.database

    /**
     * Top edge of the first node containing text, in root coordinates; a smaller value means
     * higher on screen.
     */
    private fun top(text: String) = rule.onAllNodesWithText(text, substring = true)[0].fetchSemanticsNode().boundsInRoot.top

    /**
     * Titles of the source's favorites as a set, so the order of adding does not matter.
     */
    private fun favorites() = database.animesQueries.getFavoriteBySourceId(STAND_IN_SOURCE, MangaMapper::mapManga)
        .executeAsList().map { it.title }.toSet()

    @Before
    fun openBrowse() {
        click("Browse")
        waitFor("Stand-in Anime")
    }

    @Test
    fun listsTheInstalledExtensionsSourceUnderItsLanguage() {
        // The language header sits above its source.
        assertTrue(top("English") < top("Stand-in Anime"))
        // Polls until the sources table holds the source with its name and language.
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
        // performScrollTo brings the option into view before the click, and the click action
        // narrows the match to the clickable option.
        rule.onNode(hasText("Completed") and hasClickAction()).performScrollTo().performClick()
        // Applies the genre and status filters together; of the three titles checked, only Silver
        // Current remains.
        click("Filter")
        waitFor("Silver Current")
        assertTrue(!shown("Tidal Library") && !shown("Starfall Academy"))
    }

    @Test
    fun disablingALanguageHidesItsSources() {
        rule.onNodeWithContentDescription("Filter").performClick()
        // Toggles English off; with it disabled the source list has nothing left, so the empty
        // screen shows.
        click("English")
        rule.onNodeWithContentDescription("Bar up description").performClick()
        waitFor("Source empty screen")
        assertTrue(!shown("Stand-in Anime"))
    }

    @Test
    fun aSourceCategoryGroupsItsSources() {
        // Creates a source category named Weekly, then assigns the source to it through the
        // long-press menu.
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
        // The category header goes above the source, and English still shows on exactly one node.
        assertTrue(top("Weekly") < top("Stand-in Anime"))
        assertEquals(1, rule.onAllNodesWithText("English").fetchSemanticsNodes().size)
    }

    @Test
    fun bulkFavoriteAddsTheSelectedAnimeAndOneIsRemoved() {
        click("Stand-in Anime")
        waitFor("Harbor Lights")
        // A long press starts selection with Starfall Academy; a plain click then adds Harbor
        // Lights to it.
        rule.onNodeWithText("Starfall Academy").performTouchInput { longClick() }
        click("Harbor Lights")
        rule.onNodeWithContentDescription("Add to library").performClick()
        // Confirms the add dialog; both selected titles must then be favorites.
        click("Add")
        rule.waitUntil(5_000) { favorites() == setOf("Starfall Academy", "Harbor Lights") }

        waitFor("In library")
        // A long press on an entry already in the library offers Remove, which unfavorites only
        // that entry.
        rule.onNodeWithText("Harbor Lights").performTouchInput { longClick() }
        click("Remove")
        rule.waitUntil(5_000) { favorites() == setOf("Starfall Academy") }
    }

    @Test
    fun theMigrateTabMigratesTheSelectedAnimeToACheckedSourceThatHasThem() {
        // Installs the second extension, whose source is the migration target.
        SystemPackageInstaller.install(app, DeviceRule.apk("two"))
        // Stores two favorites of the first source, at /anime/1 and /b, and keeps Starfall
        // Academy's id.
        val starfall = listOf("/anime/1" to "Starfall Academy", "/b" to "Nowhere").map { (url, title) ->
            database.animesQueries.insertNetworkAnime(
                STAND_IN_SOURCE, url, null, null, null, null, title, 0, null, true, null, null, false, 0, 0, 0, 0,
                AnimeUpdateStrategy.ALWAYS_UPDATE, 0, 0, false, false, false, MangaMapper::mapManga,
            ).executeAsOne().id
        }.first()
        // A watched episode, number 2.0, stopped at second 300, to check that progress carries
        // over.
        database.episodesQueries.insert(starfall, "/e2", "E2", null, true, false, false, 300, 0, 2.0, 0, 0, 0, 0)
        database.categoriesQueries.insert("Weekly")
        val weekly = database.categoriesQueries.getCategories { id, name, _, _ -> id to name }.executeAsList()
            .first { it.second == "Weekly" }.first
        database.animes_categoriesQueries.insert(starfall, weekly)
        // A track with remote id 101 on the Starfall entry.
        database.anime_syncQueries.insert(starfall, 1, 101, null, "Starfall", 0.0, 12, 0, 0.0, "", 0, 0, false)
        click("Migration")
        waitFor("2")
        click("Stand-in Anime")
        waitFor("Nowhere")
        rule.onNodeWithText("Starfall Academy").performTouchInput { longClick() }
        click("Nowhere")
        rule.onNodeWithContentDescription("Migrate").performClick()
        waitFor("Migration (2)")
        assertEquals(1, rule.onAllNodesWithText("Stand-in Anime").fetchSemanticsNodes().size)
        // Checks the second source as target and starts the migration.
        click("Stand-in Anime Two", "Migrate")

        val migrated = { database.animesQueries.getFavoriteBySourceId(STAND_IN_SOURCE_TWO, MangaMapper::mapManga).executeAsList() }
        // Starfall Academy moves to the second source, while Nowhere, absent from it, stays a
        // favorite of the first.
        rule.waitUntil(5_000) { migrated().size == 1 && favorites() == setOf("Nowhere") }
        val new = migrated().single().id
        val seen = database.episodesQueries.getEpisodesByAnimeId(new, episodesMapper).executeAsList()
            .map { Triple(it.episode_number, it.seen, it.last_second_seen) }
        // Of the new entry's episodes, only the watched one is seen, with its number and position
        // kept.
        assertEquals(listOf(Triple(2.0, true, 300L)), seen.filter { it.second })
        assertEquals(listOf(weekly), database.categoriesQueries.getCategoriesByAnimeId(new) { id, _, _, _ -> id }.executeAsList())
        assertEquals(listOf(101L), database.anime_syncQueries.getTracksByAnimeId(new, ::Track).executeAsList().map { it.remoteId })
        waitFor("Stand-in Anime Two")
        // The toast counts one migrated entry out of two.
        assertEquals("Migration: 1/2", ShadowToast.getTextOfLatestToast())
    }
}
