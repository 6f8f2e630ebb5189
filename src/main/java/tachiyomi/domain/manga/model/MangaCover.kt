package tachiyomi.domain.manga.model

/** The cover image of the anime [mangaId], at [url]. */
data class MangaCover(val mangaId: Long, val url: String?)
