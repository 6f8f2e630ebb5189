/*
 * Holds one stored library update failure row, with its anime and message ids.
 */
package tachiyomi.data

data class LibraryUpdateError (
    val _id: Long,
    val anime_id: Long,
    val message_id: Long,
)
