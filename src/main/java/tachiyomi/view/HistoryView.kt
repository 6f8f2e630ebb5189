package tachiyomi.view

import java.util.Date

/**
 * Row of historyView: a history entry with its episode and anime.
 */
public data class HistoryView(
  public val id: Long,
  public val animeId: Long,
  public val episodeId: Long,
  public val title: String,
  public val favorite: Boolean,
  public val episodeName: String,
  public val seenAt: Date?,
)
