/*
 * Turns one database row, read from a SqlCursor, into a call on a caller-supplied function. It
 * reads a fixed column layout by position, decodes two columns through adapters held by the
 * AnimesQueries instance, and passes every value to block in column order. The classId given at
 * construction picks one branch of invoke, and the branches differ in only two ways. Branch 0
 * requires column 22 to be non-null, and the else branch reads an extra column 26. Whatever block
 * returns becomes the mapper's result, so the caller of invoke decides what object a row becomes.
 */
package tachiyomi.data

import app.cash.sqldelight.db.SqlCursor
import kotlin.jvm.functions.FunctionN

/**
 * All three fields are set once and never reassigned, so a given instance takes the same branch
 * for every row it maps. block receives the decoded values, queries is used only to reach
 * animesAdapter for the genre and update_strategy columns, and classId is compared against the
 * literals 0 to 7.
 */
public class AnimesQueriesExternalSyntheticLambda8(
    val block: FunctionN<Any?>,
    val queries: AnimesQueries,
    val classId: Int,
) : Function1<Any, Any?> {
    /**
     * The argument is typed Any but must be a SqlCursor positioned on a row, or the cast
     * fails with ClassCastException. classId values 0 to 7 read a 26-column row (indices 0 to 25)
     * and call block with 26 arguments. Every other value, negative ones included, falls to the
     * else branch, which reads 27 columns and passes 27 arguments.
     */
    override fun invoke(cursor: Any): Any? = when (classId) {
        // Branch 0 reads the same columns as branches 1 to 7 with one exception. Column 22 is
        // asserted non-null here, so a row with NULL there throws instead of passing null.
        0 -> {
            // The local cursor shadows the Any parameter, so every read below uses the cast value.
            // The cast runs before any column is touched.
            val cursor = cursor as SqlCursor
            // Each !! throws NullPointerException when the column holds SQL NULL. Reads run
            // strictly in column order, so the first failing column stops the branch before later
            // columns are read and before block is called. For example, a NULL title in column 7
            // fails after genre was already decoded but before status or update_strategy.
            val _id = cursor.getLong(0)!!
            val source = cursor.getLong(1)!!
            val url = cursor.getString(2)!!
            // Columns 3, 4, 5, 6, 9, 11, 12 and 18 carry no !!, so a NULL in any of them reaches
            // block as a plain null argument. That makes eight nullable positions in this branch.
            val artist = cursor.getString(3)
            val author = cursor.getString(4)
            val description = cursor.getString(5)
            // The adapter runs only on a non-null string through ?.let. A NULL genre column skips
            // decode entirely and passes null. Any exception thrown by genreAdapter.decode
            // propagates out of invoke.
            val genre = cursor.getString(6)?.let { queries.animesAdapter.genreAdapter.decode(it) }
            val title = cursor.getString(7)!!
            val status = cursor.getLong(8)!!
            val thumbnail_url = cursor.getString(9)
            // Columns 10 and 13 are read as Booleans and must be non-null. The other numeric
            // columns are read as Long.
            val favorite = cursor.getBoolean(10)!!
            val last_update = cursor.getLong(11)
            val next_update = cursor.getLong(12)
            val initialized = cursor.getBoolean(13)!!
            val viewer = cursor.getLong(14)!!
            val chapter_flags = cursor.getLong(15)!!
            val cover_last_modified = cursor.getLong(16)!!
            val date_added = cursor.getLong(17)!!
            val filtered_scanlators = cursor.getString(18)
            // Column 19 must be non-null before it is handed to update_strategyAdapter. The
            // decoded value, not the raw Long, is what block receives.
            val update_strategy = queries.animesAdapter.update_strategyAdapter.decode(cursor.getLong(19)!!)
            val calculate_interval = cursor.getLong(20)!!
            val last_modified_at = cursor.getLong(21)!!
            // This is the only read that differs from branches 1 to 7. Dropping the !! here would
            // let this branch pass null in column 22 as the others do.
            val favorite_modified_at = cursor.getLong(22)!!
            val version = cursor.getLong(23)!!
            val is_syncing = cursor.getLong(24)!!
            val notes = cursor.getString(25)!!
            // Arguments follow column index exactly: the value from column k is the (k+1)th
            // argument. For example, title from column 7 is the 8th argument and notes from column
            // 25 is the 26th. block's return value is returned unchanged by invoke.
            block(
              _id,
              source,
              url,
              artist,
              author,
              description,
              genre,
              title,
              status,
              thumbnail_url,
              favorite,
              last_update,
              next_update,
              initialized,
              viewer,
              chapter_flags,
              cover_last_modified,
              date_added,
              filtered_scanlators,
              update_strategy,
              calculate_interval,
              last_modified_at,
              favorite_modified_at,
              version,
              is_syncing,
              notes,
            )
          }
        // Branch 1 accepts NULL in column 22 but otherwise asserts the same columns as branch 0.
        // That gives it nine nullable positions: 3, 4, 5, 6, 9, 11, 12, 18 and 22.
        1 -> {
            // The cast happens again in each branch because each branch declares its own local
            // cursor.
            val cursor = cursor as SqlCursor
            val _id = cursor.getLong(0)!!
            val source = cursor.getLong(1)!!
            val url = cursor.getString(2)!!
            val artist = cursor.getString(3)
            val author = cursor.getString(4)
            val description = cursor.getString(5)
            // Genre is decoded the same way as in branch 0: null skips the adapter, and non-null
            // goes through genreAdapter.decode.
            val genre = cursor.getString(6)?.let { queries.animesAdapter.genreAdapter.decode(it) }
            val title = cursor.getString(7)!!
            val status = cursor.getLong(8)!!
            val thumbnail_url = cursor.getString(9)
            val favorite = cursor.getBoolean(10)!!
            val last_update = cursor.getLong(11)
            val next_update = cursor.getLong(12)
            val initialized = cursor.getBoolean(13)!!
            val viewer = cursor.getLong(14)!!
            val chapter_flags = cursor.getLong(15)!!
            val cover_last_modified = cursor.getLong(16)!!
            val date_added = cursor.getLong(17)!!
            val filtered_scanlators = cursor.getString(18)
            // update_strategy is still required non-null and decoded through the shared
            // animesAdapter. Both adapters come from the same queries instance for every row.
            val update_strategy = queries.animesAdapter.update_strategyAdapter.decode(cursor.getLong(19)!!)
            val calculate_interval = cursor.getLong(20)!!
            val last_modified_at = cursor.getLong(21)!!
            // Column 22 may be NULL from here on, through branch 7 and the else branch. A null
            // read here is passed as the 23rd argument.
            val favorite_modified_at = cursor.getLong(22)
            val version = cursor.getLong(23)!!
            val is_syncing = cursor.getLong(24)!!
            val notes = cursor.getString(25)!!
            // block gets 26 arguments in the same order as branch 0. Only the nullability of the
            // 23rd argument differs.
            block(
              _id,
              source,
              url,
              artist,
              author,
              description,
              genre,
              title,
              status,
              thumbnail_url,
              favorite,
              last_update,
              next_update,
              initialized,
              viewer,
              chapter_flags,
              cover_last_modified,
              date_added,
              filtered_scanlators,
              update_strategy,
              calculate_interval,
              last_modified_at,
              favorite_modified_at,
              version,
              is_syncing,
              notes,
            )
          }
        // Branch 2 is read-for-read identical to branch 1. A change to the column layout has to be
        // made in every branch, or one classId will map rows differently from the rest.
        2 -> {
            val cursor = cursor as SqlCursor
            val _id = cursor.getLong(0)!!
            val source = cursor.getLong(1)!!
            val url = cursor.getString(2)!!
            val artist = cursor.getString(3)
            val author = cursor.getString(4)
            val description = cursor.getString(5)
            // If genreAdapter.decode throws, no later column is read and block is not called.
            val genre = cursor.getString(6)?.let { queries.animesAdapter.genreAdapter.decode(it) }
            val title = cursor.getString(7)!!
            val status = cursor.getLong(8)!!
            val thumbnail_url = cursor.getString(9)
            val favorite = cursor.getBoolean(10)!!
            val last_update = cursor.getLong(11)
            val next_update = cursor.getLong(12)
            val initialized = cursor.getBoolean(13)!!
            val viewer = cursor.getLong(14)!!
            val chapter_flags = cursor.getLong(15)!!
            val cover_last_modified = cursor.getLong(16)!!
            val date_added = cursor.getLong(17)!!
            val filtered_scanlators = cursor.getString(18)
            val update_strategy = queries.animesAdapter.update_strategyAdapter.decode(cursor.getLong(19)!!)
            val calculate_interval = cursor.getLong(20)!!
            val last_modified_at = cursor.getLong(21)!!
            // Column 22 is nullable here, as in branch 1.
            val favorite_modified_at = cursor.getLong(22)
            val version = cursor.getLong(23)!!
            val is_syncing = cursor.getLong(24)!!
            val notes = cursor.getString(25)!!
            // Same 26-argument call as branch 1, in column order.
            block(
              _id,
              source,
              url,
              artist,
              author,
              description,
              genre,
              title,
              status,
              thumbnail_url,
              favorite,
              last_update,
              next_update,
              initialized,
              viewer,
              chapter_flags,
              cover_last_modified,
              date_added,
              filtered_scanlators,
              update_strategy,
              calculate_interval,
              last_modified_at,
              favorite_modified_at,
              version,
              is_syncing,
              notes,
            )
          }
        // Branch 3 repeats branch 1's reads and call unchanged.
        3 -> {
            val cursor = cursor as SqlCursor
            val _id = cursor.getLong(0)!!
            val source = cursor.getLong(1)!!
            val url = cursor.getString(2)!!
            val artist = cursor.getString(3)
            val author = cursor.getString(4)
            val description = cursor.getString(5)
            val genre = cursor.getString(6)?.let { queries.animesAdapter.genreAdapter.decode(it) }
            val title = cursor.getString(7)!!
            val status = cursor.getLong(8)!!
            val thumbnail_url = cursor.getString(9)
            val favorite = cursor.getBoolean(10)!!
            val last_update = cursor.getLong(11)
            val next_update = cursor.getLong(12)
            val initialized = cursor.getBoolean(13)!!
            val viewer = cursor.getLong(14)!!
            val chapter_flags = cursor.getLong(15)!!
            val cover_last_modified = cursor.getLong(16)!!
            val date_added = cursor.getLong(17)!!
            val filtered_scanlators = cursor.getString(18)
            // Column 19 has to be non-null for update_strategyAdapter.decode to run. A NULL there
            // throws before the adapter sees anything.
            val update_strategy = queries.animesAdapter.update_strategyAdapter.decode(cursor.getLong(19)!!)
            val calculate_interval = cursor.getLong(20)!!
            val last_modified_at = cursor.getLong(21)!!
            // Column 22 is nullable here, as in branch 1.
            val favorite_modified_at = cursor.getLong(22)
            val version = cursor.getLong(23)!!
            val is_syncing = cursor.getLong(24)!!
            val notes = cursor.getString(25)!!
            // 26 arguments, from _id through notes.
            block(
              _id,
              source,
              url,
              artist,
              author,
              description,
              genre,
              title,
              status,
              thumbnail_url,
              favorite,
              last_update,
              next_update,
              initialized,
              viewer,
              chapter_flags,
              cover_last_modified,
              date_added,
              filtered_scanlators,
              update_strategy,
              calculate_interval,
              last_modified_at,
              favorite_modified_at,
              version,
              is_syncing,
              notes,
            )
          }
        // Branch 4 repeats branch 1's reads and call unchanged.
        4 -> {
            val cursor = cursor as SqlCursor
            val _id = cursor.getLong(0)!!
            val source = cursor.getLong(1)!!
            val url = cursor.getString(2)!!
            val artist = cursor.getString(3)
            val author = cursor.getString(4)
            val description = cursor.getString(5)
            // A NULL genre here passes null without calling the adapter.
            val genre = cursor.getString(6)?.let { queries.animesAdapter.genreAdapter.decode(it) }
            val title = cursor.getString(7)!!
            val status = cursor.getLong(8)!!
            val thumbnail_url = cursor.getString(9)
            val favorite = cursor.getBoolean(10)!!
            val last_update = cursor.getLong(11)
            val next_update = cursor.getLong(12)
            val initialized = cursor.getBoolean(13)!!
            val viewer = cursor.getLong(14)!!
            val chapter_flags = cursor.getLong(15)!!
            val cover_last_modified = cursor.getLong(16)!!
            val date_added = cursor.getLong(17)!!
            val filtered_scanlators = cursor.getString(18)
            val update_strategy = queries.animesAdapter.update_strategyAdapter.decode(cursor.getLong(19)!!)
            val calculate_interval = cursor.getLong(20)!!
            val last_modified_at = cursor.getLong(21)!!
            // Column 22 is nullable here, as in branch 1.
            val favorite_modified_at = cursor.getLong(22)
            val version = cursor.getLong(23)!!
            val is_syncing = cursor.getLong(24)!!
            val notes = cursor.getString(25)!!
            // Same 26-argument call as branch 1.
            block(
              _id,
              source,
              url,
              artist,
              author,
              description,
              genre,
              title,
              status,
              thumbnail_url,
              favorite,
              last_update,
              next_update,
              initialized,
              viewer,
              chapter_flags,
              cover_last_modified,
              date_added,
              filtered_scanlators,
              update_strategy,
              calculate_interval,
              last_modified_at,
              favorite_modified_at,
              version,
              is_syncing,
              notes,
            )
          }
        // Branch 5 repeats branch 1's reads and call unchanged.
        5 -> {
            val cursor = cursor as SqlCursor
            val _id = cursor.getLong(0)!!
            val source = cursor.getLong(1)!!
            val url = cursor.getString(2)!!
            val artist = cursor.getString(3)
            val author = cursor.getString(4)
            val description = cursor.getString(5)
            val genre = cursor.getString(6)?.let { queries.animesAdapter.genreAdapter.decode(it) }
            val title = cursor.getString(7)!!
            val status = cursor.getLong(8)!!
            val thumbnail_url = cursor.getString(9)
            // Columns 10 and 13 are non-null Booleans, as in every branch.
            val favorite = cursor.getBoolean(10)!!
            val last_update = cursor.getLong(11)
            val next_update = cursor.getLong(12)
            val initialized = cursor.getBoolean(13)!!
            val viewer = cursor.getLong(14)!!
            val chapter_flags = cursor.getLong(15)!!
            val cover_last_modified = cursor.getLong(16)!!
            val date_added = cursor.getLong(17)!!
            val filtered_scanlators = cursor.getString(18)
            val update_strategy = queries.animesAdapter.update_strategyAdapter.decode(cursor.getLong(19)!!)
            val calculate_interval = cursor.getLong(20)!!
            val last_modified_at = cursor.getLong(21)!!
            // Column 22 is nullable here, as in branch 1.
            val favorite_modified_at = cursor.getLong(22)
            val version = cursor.getLong(23)!!
            val is_syncing = cursor.getLong(24)!!
            val notes = cursor.getString(25)!!
            // Same 26-argument call as branch 1.
            block(
              _id,
              source,
              url,
              artist,
              author,
              description,
              genre,
              title,
              status,
              thumbnail_url,
              favorite,
              last_update,
              next_update,
              initialized,
              viewer,
              chapter_flags,
              cover_last_modified,
              date_added,
              filtered_scanlators,
              update_strategy,
              calculate_interval,
              last_modified_at,
              favorite_modified_at,
              version,
              is_syncing,
              notes,
            )
          }
        // Branch 6 repeats branch 1's reads and call unchanged.
        6 -> {
            val cursor = cursor as SqlCursor
            val _id = cursor.getLong(0)!!
            val source = cursor.getLong(1)!!
            val url = cursor.getString(2)!!
            val artist = cursor.getString(3)
            val author = cursor.getString(4)
            val description = cursor.getString(5)
            val genre = cursor.getString(6)?.let { queries.animesAdapter.genreAdapter.decode(it) }
            val title = cursor.getString(7)!!
            val status = cursor.getLong(8)!!
            val thumbnail_url = cursor.getString(9)
            val favorite = cursor.getBoolean(10)!!
            // last_update and next_update in columns 11 and 12 may be NULL and pass through as
            // null.
            val last_update = cursor.getLong(11)
            val next_update = cursor.getLong(12)
            val initialized = cursor.getBoolean(13)!!
            val viewer = cursor.getLong(14)!!
            val chapter_flags = cursor.getLong(15)!!
            val cover_last_modified = cursor.getLong(16)!!
            val date_added = cursor.getLong(17)!!
            val filtered_scanlators = cursor.getString(18)
            val update_strategy = queries.animesAdapter.update_strategyAdapter.decode(cursor.getLong(19)!!)
            val calculate_interval = cursor.getLong(20)!!
            val last_modified_at = cursor.getLong(21)!!
            // Column 22 is nullable here, as in branch 1.
            val favorite_modified_at = cursor.getLong(22)
            val version = cursor.getLong(23)!!
            val is_syncing = cursor.getLong(24)!!
            val notes = cursor.getString(25)!!
            // Same 26-argument call as branch 1.
            block(
              _id,
              source,
              url,
              artist,
              author,
              description,
              genre,
              title,
              status,
              thumbnail_url,
              favorite,
              last_update,
              next_update,
              initialized,
              viewer,
              chapter_flags,
              cover_last_modified,
              date_added,
              filtered_scanlators,
              update_strategy,
              calculate_interval,
              last_modified_at,
              favorite_modified_at,
              version,
              is_syncing,
              notes,
            )
          }
        // Branch 7 is the last literal case. Any classId outside 0 to 7 skips past it to the else
        // branch.
        7 -> {
            val cursor = cursor as SqlCursor
            val _id = cursor.getLong(0)!!
            val source = cursor.getLong(1)!!
            val url = cursor.getString(2)!!
            val artist = cursor.getString(3)
            val author = cursor.getString(4)
            val description = cursor.getString(5)
            val genre = cursor.getString(6)?.let { queries.animesAdapter.genreAdapter.decode(it) }
            val title = cursor.getString(7)!!
            val status = cursor.getLong(8)!!
            val thumbnail_url = cursor.getString(9)
            val favorite = cursor.getBoolean(10)!!
            val last_update = cursor.getLong(11)
            val next_update = cursor.getLong(12)
            val initialized = cursor.getBoolean(13)!!
            val viewer = cursor.getLong(14)!!
            val chapter_flags = cursor.getLong(15)!!
            val cover_last_modified = cursor.getLong(16)!!
            val date_added = cursor.getLong(17)!!
            // filtered_scanlators in column 18 is nullable in every branch.
            val filtered_scanlators = cursor.getString(18)
            val update_strategy = queries.animesAdapter.update_strategyAdapter.decode(cursor.getLong(19)!!)
            val calculate_interval = cursor.getLong(20)!!
            val last_modified_at = cursor.getLong(21)!!
            // Column 22 is nullable here, as in branch 1.
            val favorite_modified_at = cursor.getLong(22)
            val version = cursor.getLong(23)!!
            val is_syncing = cursor.getLong(24)!!
            val notes = cursor.getString(25)!!
            // Same 26-argument call as branch 1.
            block(
              _id,
              source,
              url,
              artist,
              author,
              description,
              genre,
              title,
              status,
              thumbnail_url,
              favorite,
              last_update,
              next_update,
              initialized,
              viewer,
              chapter_flags,
              cover_last_modified,
              date_added,
              filtered_scanlators,
              update_strategy,
              calculate_interval,
              last_modified_at,
              favorite_modified_at,
              version,
              is_syncing,
              notes,
            )
          }
        else -> {
            // The else branch reads columns 0 to 25 exactly as branches 1 to 7 do, including a
            // nullable column 22. It then reads one more column. For example, a classId of 8 lands
            // here, so the cursor's row must carry the extra column.
            val cursor = cursor as SqlCursor
            val _id = cursor.getLong(0)!!
            val source = cursor.getLong(1)!!
            val url = cursor.getString(2)!!
            val artist = cursor.getString(3)
            val author = cursor.getString(4)
            val description = cursor.getString(5)
            // Genre is handled the same way as in the numbered branches.
            val genre = cursor.getString(6)?.let { queries.animesAdapter.genreAdapter.decode(it) }
            val title = cursor.getString(7)!!
            val status = cursor.getLong(8)!!
            val thumbnail_url = cursor.getString(9)
            val favorite = cursor.getBoolean(10)!!
            val last_update = cursor.getLong(11)
            val next_update = cursor.getLong(12)
            val initialized = cursor.getBoolean(13)!!
            val viewer = cursor.getLong(14)!!
            val chapter_flags = cursor.getLong(15)!!
            val cover_last_modified = cursor.getLong(16)!!
            val date_added = cursor.getLong(17)!!
            val filtered_scanlators = cursor.getString(18)
            // update_strategy is decoded the same way as in the numbered branches.
            val update_strategy = queries.animesAdapter.update_strategyAdapter.decode(cursor.getLong(19)!!)
            val calculate_interval = cursor.getLong(20)!!
            val last_modified_at = cursor.getLong(21)!!
            // Column 22 is nullable here too, unlike branch 0.
            val favorite_modified_at = cursor.getLong(22)
            val version = cursor.getLong(23)!!
            val is_syncing = cursor.getLong(24)!!
            val notes = cursor.getString(25)!!
            // Column 26 is read last and asserted non-null. A NULL here throws only after every
            // other column and both adapters have already run.
            val _parent_id = cursor.getLong(26)!!
            // block receives 27 arguments. The first 26 match the other branches position for
            // position, and _parent_id from column 26 is appended as the 27th.
            block(
              _id,
              source,
              url,
              artist,
              author,
              description,
              genre,
              title,
              status,
              thumbnail_url,
              favorite,
              last_update,
              next_update,
              initialized,
              viewer,
              chapter_flags,
              cover_last_modified,
              date_added,
              filtered_scanlators,
              update_strategy,
              calculate_interval,
              last_modified_at,
              favorite_modified_at,
              version,
              is_syncing,
              notes,
              _parent_id,
            )
          }
    }
}
