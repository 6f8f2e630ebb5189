/*
 * These smoke tests cover the schema and the history, extension repo, source, error message,
 * category, episode and excluded scanlator queries, each run on its own in-memory TestDatabase.
 */
package tachiyomi.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tachiyomi.domain.libraryUpdateErrorMessage.model.LibraryUpdateErrorMessage
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    private val t = TestDatabase()
    private val db = t.db

    @Test
    fun schemaCreatesTheTablesOfTheQueries() {
        // containsAll lets the schema have more tables than the queries use.
        val tables = t.rows("SELECT name FROM sqlite_master WHERE type = ?", 1, "table").map { it.single() }
        val used = listOf(
            "anime_sync", "animes", "animes_categories", "episodes", "excluded_scanlators", "extension_repos", "history",
            "libraryUpdateError", "libraryUpdateErrorMessage", "merged", "sources",
        )
        assertTrue(tables.toString(), tables.containsAll(used))
    }

    @Test
    fun historyUpsertAddsWatchTime() {
        val a = t.anime("/a").id
        val e = t.episode(a, "/1")
        t.episode(a, "/2")
        db.historyQueries.upsert(e, Date(1000), 300)
        // A second upsert for the same episode keeps one row, with the later date and the watch
        // times summed: 300 + 120 = 420.
        db.historyQueries.upsert(e, Date(2000), 120)

        val row = db.historyQueries.getHistoryByEpisodeUrl(a, "/1").executeAsOne()
        assertEquals(History(row._id, e, Date(2000), 420), row)
        // Episode /2 has no history row, so it is not listed for the anime.
        assertEquals(listOf(row), db.historyQueries.getHistoryByAnimeId(a, ::History).executeAsList())
    }

    @Test
    fun reposSourcesErrorsCategoriesAndScanlatorsAreStoredAndFound() {
        val repos = db.extension_reposQueries
        repos.insert("https://a", "A", null, "https://a.site", "key-a")
        repos.insert("https://b", "B", "b", "https://b.site", "key-b")
        // The mapper keeps only the first column.
        val baseUrl = { url: String, _: String, _: String?, _: String, _: String -> url }
        assertEquals("https://a", repos.findOne("https://a", baseUrl).executeAsOne())
        assertEquals("https://b", repos.findOneBySigningKeyFingerprint("key-b", baseUrl).executeAsOne())
        assertEquals(2, repos.findAll(baseUrl).executeAsList().size)

        db.sourcesQueries.upsert(5, "Five", "en")
        db.sourcesQueries.upsert(5, "Cinq", "fr")
        // The second upsert for id 5 replaces the name and the language; the columns map in the
        // order id, language, name.
        assertEquals(Triple(5L, "fr", "Cinq"), db.sourcesQueries.findOne(5, ::Triple).executeAsOne())

        db.libraryUpdateErrorMessageQueries.insert("Timeout")
        val message = db.libraryUpdateErrorMessageQueries.getErrorMessages("Timeout") { id, text ->
            AnimesQueriesFunction3(4)(id, text) as LibraryUpdateErrorMessage
        }
        // The first inserted message gets id 1.
        assertEquals(LibraryUpdateErrorMessage(1, "Timeout"), message.executeAsOne())

        db.animes_categoriesQueries.insert(1, 2)
        db.animes_categoriesQueries.insert(1, 3)
        db.animes_categoriesQueries.insert(2, 3)
        db.animes_categoriesQueries.deleteAnimeCategoryByAnimeId(1)
        // Deleting by anime id 1 leaves only the (2, 3) row; the values come back as text through
        // rows().
        assertEquals(listOf(listOf("2", "3")), t.rows("SELECT anime_id, category_id FROM animes_categories", 2))

        val (a, b, c) = listOf("/a", "/b", "/c").map { t.anime(it).id }
        val episodes = listOf(t.episode(a, "/1"), t.episode(b, "/2"))
        t.episode(c, "/3")
        // The episode of anime c is left out; the others come in insertion order.
        assertEquals(episodes, db.ehQueries.getEpisodesByAnimeIds(listOf(a, b), episodesMapper).executeAsList().map { it._id })
        t.exec("INSERT INTO excluded_scanlators(anime_id, scanlator) VALUES (?, ?)", a, "G1")
        // The query class is built directly on the driver.
        assertEquals(listOf("G1"), Excluded_scanlatorsQueries(t.driver).getExcludedScanlatorsByAnimeId(a).executeAsList())
    }
}
