package eu.kanade.tachiyomi.animesource.model

/**
 * How a library update treats an anime; stored by its ordinal.
 */
enum class AnimeUpdateStrategy {
    ALWAYS_UPDATE,
    ONLY_FETCH_ONCE,
}
