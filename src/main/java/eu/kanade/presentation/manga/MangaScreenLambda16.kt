/*
 * Answers questions about a chapter item list when invoked. classId 1 gives its size, and any
 * other id tells whether any item is selected, so an empty list gives 0 or false.
 */
package eu.kanade.presentation.manga

import eu.kanade.tachiyomi.ui.manga.ChapterList

class MangaScreenLambda16(
    private val classId: Int,
    private val list: List<ChapterList.Item>,
) : () -> Any {
    override fun invoke(): Any {
        val list = this.list
        when (classId) {
            0 -> {
                return list.any { it.selected }
            }
            1 -> return list.size
            else -> {
                return list.any { it.selected }
            }
        }
    }
}
