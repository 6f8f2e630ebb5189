package tachiyomi.domain.source.model

/**
 * An entry of a feed: the latest anime of [source], or its saved search [savedSearch]. [global] entries are in the
 * Browse tab's feed, the others in the source's own feed; [feedOrder] places them.
 */
data class FeedSavedSearch(
    val id: Long,
    val source: Long,
    val savedSearch: Long?,
    val global: Boolean,
    val feedOrder: Long,
)

/** A search of [source] kept under [name]. */
data class SavedSearch(
    val id: Long,
    val source: Long,
    val name: String,
    val query: String,
)
