/*
 * A row of the history table; its last_seen Date is stored as a Long through Adapter's
 * last_seenAdapter.
 */
package tachiyomi.data

import app.cash.sqldelight.ColumnAdapter
import java.util.Date

public data class History(
  public val _id: Long,
  public val episode_id: Long,
  public val last_seen: Date?,
  public val time_watch: Long,
) {
  public class Adapter(
    public val last_seenAdapter: ColumnAdapter<Date, Long>,
  )
}
