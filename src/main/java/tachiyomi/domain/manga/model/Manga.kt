/*
 * An anime as the domain layer holds it, serializable with kotlinx.serialization;
 * MangaMapper.mapManga builds it from an animes row.
 */
package tachiyomi.domain.manga.model

import eu.kanade.tachiyomi.animesource.model.AnimeUpdateStrategy
import kotlinx.serialization.Serializable

/**
 * Nullable fields carry a null column as null; status and the flag fields keep the column's raw
 * Long.
 */
@Serializable
data class Manga(
    val id: Long,
    val source: Long,
    val url: String,
    val artist: String?,
    val author: String?,
    val description: String?,
    val genre: List<String>?,
    val title: String,
    val status: Long,
    val thumbnailUrl: String?,
    val favorite: Boolean,
    val lastUpdate: Long?,
    val initialized: Boolean,
    val viewerFlags: Long,
    val chapterFlags: Long,
    val coverLastModified: Long,
    val dateAdded: Long,
    val updateStrategy: AnimeUpdateStrategy,
    val version: Long,
    val notes: String,
    val nextUpdate: Long?,
    /** Days between the library's checks for new episodes (calculate_interval); 0 leaves it to the library. */
    val fetchInterval: Long,
)
