/*
 * Writes one merged-manga reference row from the reference's settings and URLs, plus the two manga
 * ids the caller supplies.
 */
package eu.kanade.tachiyomi.data.backup.restore.restorers

import tachiyomi.data.Database
import tachiyomi.domain.manga.model.Manga
import tachiyomi.domain.manga.model.MergedMangaReference

internal suspend fun Database.insertMergedMangaReference(
    reference: MergedMangaReference,
    mergeMangaId: Long,
    mergedManga: Manga,
) {
    // Both manga ids come from the arguments, not from the reference.
    mergedQueries.insert(
        reference.isInfoManga,
        reference.getChapterUpdates,
        reference.chapterSortMode,
        reference.chapterPriority,
        reference.downloadChapters,
        mergeMangaId,
        reference.mergeUrl,
        mergedManga.id,
        reference.mangaUrl,
        reference.mangaSourceId,
    )
}
