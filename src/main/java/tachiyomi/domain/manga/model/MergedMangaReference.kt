package tachiyomi.domain.manga.model

import kotlinx.serialization.Serializable

/**
 * Links the anime [mangaId] into the merged entry [mergeId].
 */
@Serializable
data class MergedMangaReference(
    val id: Long,
    val isInfoManga: Boolean,
    val getChapterUpdates: Boolean,
    val chapterSortMode: Long,
    val chapterPriority: Long,
    val downloadChapters: Boolean,
    val mergeId: Long,
    val mergeUrl: String,
    val mangaId: Long,
    val mangaUrl: String,
    val mangaSourceId: Long,
)
