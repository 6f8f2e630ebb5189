package tachiyomi.domain.updates.model

data class UpdatesWithRelations(
    val chapterId: Long,
)
