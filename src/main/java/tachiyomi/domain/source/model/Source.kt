package tachiyomi.domain.source.model

/**
 * A catalogue source as the lists show it; [isPinned] also lists it on top of the sources.
 */
data class Source(
    val id: Long,
    val lang: String,
    val name: String,
    val supportsLatest: Boolean,
    val isPinned: Boolean = false,
)
