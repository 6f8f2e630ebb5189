/*
 * Rows of narrow queries that select only a source, paired with a URL or a count.
 */
package tachiyomi.data

public data class GetAllAnimeSourceAndUrl(
  public val source: Long,
  public val url: String,
)

public data class GetSourceIdWithFavoriteCount(
  public val source: Long,
  public val count: Long,
)

public data class GetSourceIdsWithNonLibraryAnime(
  public val source: Long,
  public val anime_count: Long,
)
