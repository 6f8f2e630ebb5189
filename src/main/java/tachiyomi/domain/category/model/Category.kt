package tachiyomi.domain.category.model

/** A category of the library, which library anime are put into; [order] places it, a [hidden] one is not shown. */
data class Category(val id: Long, val name: String, val order: Long = 0, val hidden: Boolean = false)
