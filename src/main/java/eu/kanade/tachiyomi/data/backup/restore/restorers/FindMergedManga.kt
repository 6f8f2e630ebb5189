/*
 * Looks up the manga that a merged-manga backup reference points to, using its source id and URL
 * and mapping rows through MangaMapper.
 */
package eu.kanade.tachiyomi.data.backup.restore.restorers

import app.cash.sqldelight.Query
import eu.kanade.tachiyomi.data.backup.models.BackupMergedMangaReference
import tachiyomi.data.Database
import tachiyomi.data.manga.MangaMapper
import tachiyomi.domain.manga.model.Manga

internal suspend fun Database.findMergedManga(reference: BackupMergedMangaReference): Query<Manga> {
    // The query is only built here, and the caller chooses how to execute it.
    return animesQueries.getAnimeByUrlAndSource(
        reference.mangaSourceId,
        reference.mangaUrl,
        MangaMapper::mapManga,
    )
}
