/*
 * Covers screens under the More tab by clicking through settings and checking stored results. It
 * checks the app theme, locked days, purging of titles not in the library, cleanup of downloads,
 * backup and restore, licence text and a debug function. Rows are seeded through the app's
 * queries, with mapper lambdas that keep only ids. Database state is then read back by url,
 * because restored or recreated rows get new ids.
 */
package eu.kanade.tachiyomi.ui.more

import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import eu.kanade.presentation.more.settings.screen.SettingsSecurityScreen
import eu.kanade.tachiyomi.AppTest
import eu.kanade.tachiyomi.animesource.model.AnimeUpdateStrategy
import eu.kanade.tachiyomi.ui.main.MainActivity
import eu.kanade.tachiyomi.util.storage.backupsFolder
import eu.kanade.tachiyomi.util.storage.downloadsFolder
import java.io.File
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import tachiyomi.domain.track.model.Track

@RunWith(RobolectricTestRunner::class)
class MoreTabTest : AppTest() {

    /**
     * Seeds an anime of source 1 whose title equals its url; the mapper lambda drops every column
     * but the id.
     */
    private fun anime(url: String, favorite: Boolean) = app.database.animesQueries.insertNetworkAnime(
        1, url, null, null, null, null, url, 0, null, favorite, null, null, false, 0, 0, 0, 0,
        AnimeUpdateStrategy.ALWAYS_UPDATE, 0, 0, false, false, false,
    ) { id, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _ -> id }.executeAsOne()

    /**
     * The episode id is read back by url after the insert, and the !! fails if the row was not
     * stored.
     */
    private fun episode(animeId: Long, url: String, seen: Boolean): Long {
        app.database.episodesQueries.insert(animeId, url, url, null, seen, false, false, 0, 0, 1.0, 0, 0, 0, 0)
        return episodeId(animeId, url)!!
    }

    /**
     * Returns null when no episode has this url under the anime.
     */
    private fun episodeId(animeId: Long, url: String) = app.database.episodesQueries
        .getEpisodeByUrlAndAnimeId(url, animeId) { id, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _ -> id }.executeAsOneOrNull()

    private fun urls() = app.database.animesQueries.getAllAnimeSourceAndUrl().executeAsList().map { it.url }

    /** The luminance of the screen's bottom middle pixel, drawn as the app draws it. */
    private fun backgroundLuminance(): Float {
        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The pixel 8 px above the bottom, in the middle, is taken as the background colour.
        return Color.luminance(bitmap.getPixel(view.width / 2, view.height - 8))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun changingTheThemeReThemesTheApp() {
        click("More", "Settings", "Category appearance")
        waitFor("Theme dark")
        // Before the change the background is light (luminance above 0.5), and after choosing dark
        // it must drop below 0.5.
        assertTrue(backgroundLuminance() > 0.5f)
        click("Theme dark")
        rule.waitUntil(5_000) { backgroundLuminance() < 0.5f }
        assertEquals("DARK", app.preferences.getString(MainActivity.PREF_APP_THEME, null))
    }

    @Test
    fun lockedDaysAreStored() {
        click("More", "Settings", "Category security", "Locked days", "Monday", "Ok")
        rule.waitUntil(5_000) { app.preferences.getInt(SettingsSecurityScreen.PREF_LOCKED_DAYS, 0) == 0x7E }
        // Once the days change, the summary text no longer starts its list of days with "Mon,".
        assertTrue(!shown("Mon,"))
    }

    @Test
    fun purgeRemovesAnimeNotInTheLibrary() {
        anime("/kept", true)
        val gone = anime("/gone", false)
        // The non-library title also gets a seen episode with history, so the purge must remove
        // rows that depend on it too.
        app.database.historyQueries.upsert(episode(gone, "/gone/1", true), Date(1), 1)
        click("More", "Settings", "Data storage", "Clear database", "Ok")
        rule.waitUntil(5_000) { urls() == listOf("/kept") }
        assertEquals(null, episodeId(gone, "/gone/1"))
    }

    @Test
    fun cleanupRemovesDownloads() {
        val library = anime("/library", true)
        val other = anime("/other", false)
        // Four files named "<animeId>/<episodeId>.mp4" under downloadsFolder: the library title's
        // seen and unseen episodes, an episode of a non-library title, and "999/1.mp4".
        val files = listOf(
            "$library/${episode(library, "/seen", true)}.mp4",
            "$library/${episode(library, "/unseen", false)}.mp4",
            "$other/${episode(other, "/other", false)}.mp4",
            "999/1.mp4",
        ).map { File(app.downloadsFolder, it).apply { parentFile!!.mkdirs(); writeText("video") } }
        click("More", "Settings", "Category advanced", "Clean up downloaded episodes", "Ok")
        // Only the unseen episode of the library title may survive the cleanup.
        rule.waitUntil(5_000) { files.map { it.exists() } == listOf(false, true, false, false) }
        // The non-library title's folder must be gone as well, not just its file.
        assertTrue(!File(app.downloadsFolder, "$other").exists())
    }

    @Test
    fun aBackupRestoredIntoAnEmptiedDatabaseBringsTheLibraryBack() {
        val a = anime("/a", true)
        val b = anime("/b", true)
        anime("/c", false)
        episode(a, "/a/1", true)
        episode(a, "/a/2", false)
        // A track row and a merge row are seeded so the backup has to carry both.
        app.database.anime_syncQueries.insert(a, 2, 3, null, "A", 1.0, 12, 1, 8.5, "https://t/a", 0, 0, false)
        app.database.mergedQueries.insert(true, true, 0, 0, true, a, "/a", b, "/b", 1)
        click("More", "Settings", "Data storage", "Create backup")
        waitFor("Backup created")
        // Opens the same database file with a raw SQLite connection and empties the four tables,
        // so the restore starts from no rows.
        SQLiteDatabase.openDatabase(app.getDatabasePath("tachiyomi.db").path, null, SQLiteDatabase.OPEN_READWRITE).use { db ->
            listOf("animes", "episodes", "anime_sync", "merged").forEach { db.execSQL("DELETE FROM $it") }
        }
        // Restores the only file found in backupsFolder, chosen by its name.
        click("Restore backup", app.backupsFolder.listFiles()!!.single().name)
        waitFor("Restore completed")

        assertEquals(listOf("/a", "/b"), urls().sorted())
        // "/c" was not a favourite and is not restored; the ids of "/a" and "/b" are looked up
        // again because the restore inserts new rows.
        val (newA, newB) = listOf("/a", "/b").map { app.database.animesQueries.getIdByUrlAndSource(it, 1).executeAsOne() }
        assertEquals(
            listOf("/a/1" to true, "/a/2" to false),
            app.database.episodesQueries.getEpisodesByAnimeId(newA) { _, _, url, _, _, seen, _, _, _, _, _, _, _, _, _, _, _ -> url to seen }
                .executeAsList().sortedBy { it.first },
        )
        assertEquals(
            listOf(Track(0, newA, 2, 3, null, "A", 1.0, 12, 1, 8.5, "https://t/a", 0, 0, false)),
            app.database.anime_syncQueries.getTracksByAnimeId(newA, ::Track).executeAsList().map { it.copy(id = 0) },
        )
        assertEquals(
            listOf(newA to newB),
            app.database.mergedQueries.selectAll { _, _, _, _, _, _, mergeId, _, animeId, _, _ -> mergeId to animeId }.executeAsList(),
        )
    }

    @Test
    fun aLicenceTextShows() {
        click("More", "Category about", "Licenses", "Jetpack Compose")
        waitFor("Licensed under the Apache License, Version 2.0")
    }

    @Test
    fun aDebugFunctionsResultShowsInItsDialog() {
        // Source 1 is named "Local", so with one favourite and one non-favourite the result reads
        // "Local: 1 in library, 1 not".
        app.database.sourcesQueries.upsert(1, "Local", "en")
        anime("/a", true)
        anime("/b", false)
        click("More", "Settings", "Category advanced", "Debug info", "countAnimeBySource")
        waitFor("Local: 1 in library, 1 not")
    }
}
