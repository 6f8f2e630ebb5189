package tachiyomi.domain.updates.model

/** A new episode of a library anime, as the updates list shows it. */
data class UpdatesWithRelations(
    val mangaId: Long,
    val mangaTitle: String,
    val chapterId: Long,
    val chapterName: String,
    val seen: Boolean,
    val dateFetch: Long,
)
