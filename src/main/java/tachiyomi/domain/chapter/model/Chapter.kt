/*
 * An episode of an anime as the domain layer holds it; chapterNumber is a Double, so fractional
 * numbers fit.
 */
package tachiyomi.domain.chapter.model

data class Chapter(
    val id: Long,
    val name: String,
    val read: Boolean,
    val bookmark: Boolean,
    val fillermark: Boolean,
    val lastPageRead: Long,
    val totalPages: Long,
    val chapterNumber: Double,
    val sourceOrder: Long,
    val dateUpload: Long,
    val version: Long,
)
