/*
 * An error message from a library update, kept under its id.
 */
package tachiyomi.domain.libraryUpdateErrorMessage.model

data class LibraryUpdateErrorMessage(
    val id: Long,
    val message: String,
)
