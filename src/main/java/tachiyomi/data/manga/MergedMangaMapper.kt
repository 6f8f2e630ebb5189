/*
 * Turns a row of the merged table into a domain MergedMangaReference. Its parameters match
 * MergedMapper, so MergedMangaMapper::map can be passed to MergedQueries' selects.
 */
package tachiyomi.data.manga

import tachiyomi.domain.manga.model.MergedMangaReference

/**
 * Each parameter goes unchanged to the field in the same position; the row's episode columns fill
 * the chapter-named fields.
 */
object MergedMangaMapper {
    /**
     * Maps a merged row, in its column order, to a MergedMangaReference.
     */
    fun map(
        id: Long,
        isInfoManga: Boolean,
        getChapterUpdates: Boolean,
        chapterSortMode: Long,
        chapterPriority: Long,
        downloadChapters: Boolean,
        mergeId: Long,
        mergeUrl: String,
        mangaId: Long,
        mangaUrl: String,
        mangaSourceId: Long,
    ): MergedMangaReference = MergedMangaReference(
        id = id,
        isInfoManga = isInfoManga,
        getChapterUpdates = getChapterUpdates,
        chapterSortMode = chapterSortMode,
        chapterPriority = chapterPriority,
        downloadChapters = downloadChapters,
        mergeId = mergeId,
        mergeUrl = mergeUrl,
        mangaId = mangaId,
        mangaUrl = mangaUrl,
        mangaSourceId = mangaSourceId,
    )
}
