package eu.kanade.tachiyomi.data.backup.models

/**
 * A merged reference as a backup stores it: the merged anime by source and url.
 */
data class BackupMergedMangaReference(
    val mangaUrl: String,
    val mangaSourceId: Long,
)
