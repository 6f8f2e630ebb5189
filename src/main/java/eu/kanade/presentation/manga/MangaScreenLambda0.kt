/*
 * Bundles a chapter item list and a two-argument callback into a no-argument action, and classId
 * picks the arguments the callback gets when the action runs. Most branches map the items to their
 * chapters and pass that list with a true or false flag. Two pass only the first chapter, and the
 * fallback passes the items themselves with a start-download action.
 */
package eu.kanade.presentation.manga

import eu.kanade.presentation.manga.components.ChapterDownloadAction
import eu.kanade.tachiyomi.ui.manga.ChapterList

class MangaScreenLambda0(
    private val classId: Int,
    private val list: List<ChapterList.Item>,
    private val function: (Any?, Any?) -> Unit,
) : () -> Any {
    override fun invoke(): Any {
        val list = this.list
        val function = this.function
        // Cases 0, 4 and 6 send true, and cases 3, 5 and 7 send false. Any id outside 0 to 7
        // reaches the download branch, which passes a copy of the items rather than their
        // chapters.
        when (classId) {
            0 -> {
                function(
                    list.map { it.chapter },
                    true,
                )
                return Unit
            }

            1 -> {
                // first() throws NoSuchElementException on an empty list, so this case and the
                // next need at least one item.
                function(list.map { it.chapter }.first(), true)
                return Unit
            }

            2 -> {
                function(list.map { it.chapter }.first(), true)
                return Unit
            }

            3 -> {
                function(
                    list.map { it.chapter },
                    false,
                )
                return Unit
            }

            4 -> {
                function(
                    list.map { it.chapter },
                    true,
                )
                return Unit
            }

            5 -> {
                function(
                    list.map { it.chapter },
                    false,
                )
                return Unit
            }

            6 -> {
                function(
                    list.map { it.chapter },
                    true,
                )
                return Unit
            }

            7 -> {
                function(
                    list.map { it.chapter },
                    false,
                )
                return Unit
            }

            else -> {
                function(
                    list.toList(),
                    ChapterDownloadAction.START,
                )
                return Unit
            }
        }
    }
}
