package tachiyomi.domain.category.model

/** A category of the library, which library anime are put into. */
data class Category(val id: Long, val name: String)
