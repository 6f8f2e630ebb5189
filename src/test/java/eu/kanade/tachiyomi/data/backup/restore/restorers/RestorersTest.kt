/*
 * Checks that each backup-restore write helper on the test database stores exactly what a later
 * read returns: an anime update, a merged-anime reference, an episode update and a track update,
 * each compared field by field with the row read back.
 */
package eu.kanade.tachiyomi.data.backup.restore.restorers

import eu.kanade.tachiyomi.animesource.model.AnimeUpdateStrategy
import eu.kanade.tachiyomi.data.backup.models.BackupMergedMangaReference
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tachiyomi.data.GetAllAnimeSourceAndUrl
import tachiyomi.data.TestDatabase
import tachiyomi.data.episodesMapper
import tachiyomi.domain.chapter.model.Chapter
import tachiyomi.domain.manga.model.MergedMangaReference
import tachiyomi.domain.track.model.Track

@RunWith(RobolectricTestRunner::class)
class RestorersTest {
    private val t = TestDatabase()
    private val db = t.db

    @Test
    fun restoreHelpersWriteWhatALaterReadReturns(): Unit = runBlocking {
        val stored = t.anime("/a")
        val restored = stored.copy(
            title = "T", genre = listOf("X", "Y"), favorite = false, notes = "n",
            updateStrategy = AnimeUpdateStrategy.ONLY_FETCH_ONCE, version = 4,
        )
        // Every field changed in the copy must survive the round trip; the equality covers the
        // whole model.
        db.updateManga(restored)
        assertEquals(restored, db.findMergedManga(BackupMergedMangaReference("/a", 1)).executeAsOne())
        assertEquals(listOf(GetAllAnimeSourceAndUrl(1, "/a")), db.animeUrlsBySource().executeAsList())

        val merge = t.anime("/m")
        val reference = MergedMangaReference(1, true, false, 2, 3, true, merge.id, "/m", stored.id, "/a", 1)
        // The reference goes in with mergeId and mangaId set to 0, yet reads back with merge.id
        // and stored.id, so the helper takes those ids from its other arguments.
        db.insertMergedMangaReference(reference.copy(mergeId = 0, mangaId = 0), merge.id, stored)
        assertEquals(listOf(reference), db.selectMergedMangaReferences().executeAsList())

        val e = t.episode(stored.id, "/1")
        val before = db.episodesQueries.getEpisodeById(e, episodesMapper).executeAsOne()
        // Only the fields named in the expected copy change: the name "Unused" and the 3.0 are not
        // written, and is_syncing turns to 1.
        db.updateExistingChapters(listOf(Chapter(e, "Unused", true, true, true, 50, 100, 3.0, 7, 99, 2)))
        assertEquals(
            before.copy(
                seen = true, bookmark = true, fillermark = true, last_second_seen = 50, total_seconds = 100,
                source_order = 7, date_upload = 99, version = 2, is_syncing = 1,
            ),
            db.episodesQueries.getEpisodeById(e, episodesMapper).executeAsOne(),
        )

        // Seeds track row 7 with filler values in all 14 columns so updateTracks has a row to
        // overwrite.
        t.exec(
            "INSERT INTO anime_sync VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
            7, stored.id, 1, 1, null, "", 0.0, 0, 0, 0.0, "", 0, 0, 0,
        )
        db.updateTracks(listOf(Track(7, stored.id, 2, 3, 4, "Title", 5.5, 12, 1, 8.5, "https://t", 10, 20, true)))
        // Columns come back as strings, the true flag as "1".
        assertEquals(
            listOf(listOf("7", "${stored.id}", "2", "3", "4", "Title", "5.5", "12", "1", "8.5", "https://t", "10", "20", "1")),
            t.rows("SELECT * FROM anime_sync", 14),
        )
    }
}
