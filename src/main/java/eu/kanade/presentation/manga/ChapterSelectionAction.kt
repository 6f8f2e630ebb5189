/*
 * Callback that hands chapters to a stored action: case 0 passes only the first chapter, any other
 * classId passes every chapter.
 */
package eu.kanade.presentation.manga

import eu.kanade.tachiyomi.ui.manga.ChapterList

class ChapterSelectionAction(
    private val action: (Any?) -> Unit,
    private val chapters: kotlin.collections.List<ChapterList.Item>,
    private val classId: Int
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            // An empty chapter list throws here.
            0 -> action.invoke(chapters[0].chapter)
            else -> action.invoke(chapters.map(ChapterList.Item::chapter))
        }
    }
}
