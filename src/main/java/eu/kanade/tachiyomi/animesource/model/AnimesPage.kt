package eu.kanade.tachiyomi.animesource.model

/** One page of a source's catalogue. */
data class AnimesPage(val animes: List<SAnime>, val hasNextPage: Boolean)
