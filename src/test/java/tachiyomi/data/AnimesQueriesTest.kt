/*
 * These tests check the animes queries against a fresh in-memory TestDatabase. Rows are added
 * through TestDatabase.anime and episode, or through raw SQL when a column has no query of its
 * own. Results come back mapped by MangaMapper::mapManga, or by lambdas that keep only the columns
 * a test needs.
 */
package tachiyomi.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tachiyomi.data.manga.MangaMapper

@RunWith(RobolectricTestRunner::class)
class AnimesQueriesTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own empty database.
     */
    private val t = TestDatabase()
    private val q = t.db.animesQueries

    @Test
    fun animesAreFoundByIdUrlAndSource() {
        val a = t.anime("/a")
        val b = t.anime("/b", favorite = false)
        // The genres that TestDatabase.anime writes come back as a list through
        // StringListColumnAdapter.
        assertEquals(listOf("Action", "Drama"), a.genre)
        assertEquals(a, q.getAnimeById(a.id, MangaMapper::mapManga).executeAsOne())
        // 1 is the source id that TestDatabase.anime always uses.
        assertEquals(b, q.getAnimeByUrlAndSource(1, "/b", MangaMapper::mapManga).executeAsOne())
        assertEquals(b.id, q.getIdByUrlAndSource("/b", 1).executeAsOne())
        assertEquals(listOf(a, b), q.getBySource(1, MangaMapper::mapManga).executeAsList())
        assertEquals(listOf(a), q.getFavoriteBySourceId(1, MangaMapper::mapManga).executeAsList())
        // Source 1 has one favourite (a) and one anime outside the library (b).
        assertEquals(listOf(GetSourceIdWithFavoriteCount(1, 1)), q.getSourceIdWithFavoriteCount().executeAsList())
        assertEquals(listOf(GetSourceIdsWithNonLibraryAnime(1, 1)), q.getSourceIdsWithNonLibraryAnime().executeAsList())
    }

    @Test
    fun insertNetworkAnimeKeepsFavouriteAppliesFlagsAndMovesLastModifiedOnlyOnChange() {
        val first = t.anime("/a", "Old", favorite = false, cover = "c1", description = "d1")
        // Zeroing the column lets any later change show up as a value above 0.
        t.exec("UPDATE animes SET last_modified_at = ?", 0)
        fun lastModified() = t.rows("SELECT last_modified_at FROM animes", 1).single().single()!!.toDouble()

        // Identical values with every flag set return the same row and leave last_modified_at at
        // 0.
        assertEquals(first, t.anime("/a", "Old", favorite = false, cover = "c1", description = "d1", flags = "tcd"))
        assertEquals(0.0, lastModified(), 0.0)

        // With only flag t, just the title is taken; the new cover and description are ignored.
        val titled = t.anime("/a", "New", favorite = false, cover = "c2", description = "d2", flags = "t")
        assertEquals(first.copy(title = "New"), titled)
        assertTrue(lastModified() > 0)
        // Flags c and d take the cover and description but not the title "Other".
        val detailed = t.anime("/a", "Other", favorite = false, cover = "c2", description = "d2", flags = "cd")
        assertEquals(titled.copy(thumbnailUrl = "c2", description = "d2"), detailed)
        // A library favourite keeps its stored row whatever the network row says.
        t.exec("UPDATE animes SET favorite = 1")
        assertEquals(detailed.copy(favorite = true), t.anime("/a", "Other", favorite = false, cover = "c3", description = "d3", flags = "tcd"))
    }

    @Test
    fun updateKeepsTheStoredValueOfNullArguments() {
        val a = t.anime("/a", description = "d")
        // Only the title "T", favorite false and the notes "n" are given; every null argument
        // keeps its stored value, and the id comes last.
        q.update(
            null, null, null, null, null, null, "T", null, null, false, null, null,
            null, null, null, null, null, null, null, null, null, "n", a.id,
        )
        assertEquals(a.copy(title = "T", favorite = false, notes = "n"), q.getAnimeById(a.id, MangaMapper::mapManga).executeAsOne())
    }

    @Test
    fun duplicatesSkipTheAnimeItselfAndCountEpisodesOfScanlatorsNotExcluded() {
        val self = t.anime("/a", "Naruto")
        val other = t.anime("/b", "Naruto Shippuden")
        t.anime("/c", "naruto", favorite = false)
        t.anime("/d", "Bleach")
        listOf("G1", "G2", null).forEachIndexed { i, scanlator -> t.episode(other.id, "/e$i", scanlator) }
        t.episode(self.id, "/e9")
        t.exec("INSERT INTO excluded_scanlators(anime_id, scanlator) VALUES (?, ?)", other.id, "G2")

        // "NARUTO" matches "Naruto Shippuden" but not the anime itself, the non-favourite "naruto"
        // or "Bleach". Its count is 2: the G1 episode and the one with no scanlator, since G2 is
        // excluded.
        val found = q.getDuplicateLibraryAnime(self.id, "NARUTO") {
                // Of the 27 mapped columns, only the first (id) and the last (count) are kept.
                id, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, count ->
            id to count
        }.executeAsList()
        assertEquals(listOf(other.id to 2L), found)
    }

    @Test
    fun upcomingHonoursTheStatusesAndTheStartOfDay() {
        val day = 1_000_000L
        t.anime("/late", status = 1, nextUpdate = day + 100)
        t.anime("/yesterday", status = 1, nextUpdate = day - 1)
        t.anime("/early", status = 2, nextUpdate = day)
        t.anime("/otherStatus", status = 3, nextUpdate = day + 10)
        t.anime("/notInLibrary", status = 1, nextUpdate = day + 10, favorite = false)

        // day is the start of the day. /yesterday falls before it, status 3 is not in the list,
        // and /notInLibrary is not a favourite. The remaining two come ordered by next update:
        // /early (day) before /late (day + 100).
        val upcoming = q.getUpcomingAnime(day, listOf(1L, 2L), MangaMapper::mapManga).executeAsList()
        assertEquals(listOf("/early", "/late"), upcoming.map { it.url })
    }
}
