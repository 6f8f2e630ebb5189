/*
 * These tests write episodes through TestDatabase and the episodes queries, then read them back by
 * id, url, anime, bookmark or fillermark state, scanlator, and through the merged table.
 */
package tachiyomi.data

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EpisodesQueriesTest {
    private val t = TestDatabase()
    private val q = t.db.episodesQueries

    @Test
    fun episodesAreWrittenAndFound() {
        val a = t.anime("/a").id
        val e1 = t.episode(a, "/1", "G1", bookmark = true)
        val e2 = t.episode(a, "/2", "G2", fillermark = true)
        t.episode(t.anime("/b").id, "/3")
        // The given arguments set the name, seen, 30 s watched of 60, and episode number 2.5;
        // every null keeps the stored value, so scanlator G2 and fillermark stay.
        q.update(null, null, "Renamed", null, true, null, null, 30, 60, 2.5, null, null, null, null, null, e2)

        val second = q.getEpisodeById(e2, episodesMapper).executeAsOne()
        assertEquals(
            listOf("Renamed", "G2", true, true, 30L, 60L, 2.5),
            with(second) { listOf(name, scanlator, seen, fillermark, last_second_seen, total_seconds, episode_number) },
        )
        // Only episodes of anime a are returned; the episode of anime b is left out.
        assertEquals(listOf(e1, e2), q.getEpisodesByAnimeId(a, episodesMapper).executeAsList().map { it._id })
        assertEquals(listOf(e1), q.getBookmarkedEpisodesByAnimeId(a, episodesMapper).executeAsList().map { it._id })
        assertEquals(listOf(e2), q.getFillermarkedEpisodesByAnimeId(a, episodesMapper).executeAsList().map { it._id })
        // A set is compared, so duplicates and order are not checked.
        assertEquals(setOf("G1", "G2"), q.getScanlatorsByAnimeId(a).executeAsList().toSet())
    }

    @Test
    fun episodeByUrlFindsItsRow() {
        val e = t.episode(t.anime("/a").id, "/1")
        t.episode(t.anime("/b").id, "/2")
        assertEquals(e, q.getEpisodeByUrl("/1", episodesMapper).executeAsOne()._id)
    }

    @Test
    fun mergedEpisodesJoinThroughTheMergedTable() {
        val merge = t.anime("/m").id
        val (x, y, z) = listOf("/x", "/y", "/z").map { t.anime(it).id }
        val ex = t.episode(x, "/1", "S1")
        val ey = t.episode(y, "/2", "S2")
        t.episode(z, "/3", "S3")
        // Only x and y are linked to merge, so z's episode and its scanlator S3 must not appear.
        for (id in listOf(x, y)) t.db.mergedQueries.insert(false, true, 0, 0, false, merge, "/m", id, "/u$id", 1)

        assertEquals(setOf(ex, ey), q.getMergedEpisodesByAnimeId(merge, episodesMapper).executeAsList().map { it._id }.toSet())
        assertEquals(setOf("S1", "S2"), q.getScanlatorsByMergeId(merge).executeAsList().toSet())
    }
}
