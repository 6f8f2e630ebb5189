/*
 * Holds one episodes row as an immutable value with equality by content; the properties follow the
 * column order EhQueries selects, and scanlator is the only nullable one.
 */
package tachiyomi.data

public data class Episodes(
  public val _id: Long,
  public val anime_id: Long,
  public val url: String,
  public val name: String,
  public val scanlator: String?,
  public val seen: Boolean,
  public val bookmark: Boolean,
  public val fillermark: Boolean,
  public val last_second_seen: Long,
  public val total_seconds: Long,
  public val episode_number: Double,
  public val source_order: Long,
  public val date_fetch: Long,
  public val date_upload: Long,
  public val last_modified_at: Long,
  public val version: Long,
  public val is_syncing: Long,
)
