package eu.kanade.tachiyomi.data.backup.models

import kotlinx.serialization.Serializable

/**
 * An episode as a backup stores it.
 */
@Serializable
data class BackupChapter(
    val url: String,
    val name: String,
    val scanlator: String?,
    val read: Boolean,
    val bookmark: Boolean,
    val fillermark: Boolean,
    val lastSecondSeen: Long,
    val totalSeconds: Long,
    val dateFetch: Long,
    val dateUpload: Long,
    val episodeNumber: Float,
    val sourceOrder: Long,
    val lastModifiedAt: Long,
    val version: Long,
)
