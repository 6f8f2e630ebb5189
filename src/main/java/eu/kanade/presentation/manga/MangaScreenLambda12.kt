/*
 * Holds many one-argument functions behind a single class, with classId picking one and each case
 * casting its argument to the type that case expects. The results feed list and grid building:
 * stable item keys, a full-width span, fixed content-type strings, halved integers, a new text
 * view and display names. Passing an argument of another type makes the cast throw
 * ClassCastException.
 */
package eu.kanade.presentation.manga

import android.content.Context

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.google.android.material.textview.MaterialTextView

import eu.kanade.domain.ui.model.AppTheme
import eu.kanade.tachiyomi.ui.history.HistoryScreenModel
import eu.kanade.tachiyomi.ui.manga.ChapterList

import tachiyomi.domain.category.model.Category
import tachiyomi.domain.manga.model.Manga

class MangaScreenLambda12(private val classId: Int) : (Any?) -> Any? {
    override fun invoke(obj: Any?): Any? {
        when (classId) {
            0 -> {
                val list = obj as ChapterList
                val str: String
                // Keys must stay unique and stable across recompositions. An Item with id 42 gives
                // "chapter-42", while a MissingCount is keyed by its hashCode, and any other
                // subtype throws.
                if (list is ChapterList.MissingCount) {
                    str = "missing-count-" + list.hashCode()
                } else if (list is ChapterList.Item) {
                    str = "chapter-" + list.id
                } else {
                    throw NoWhenBranchMatchedException()
                }
                return str
            }

            1 -> {
                val dialog = obj as HistoryScreenModel.Dialog
                return Unit
            }

            2 -> {
                val bool = obj as Boolean
                return Unit
            }

            3 -> {
                val scope = obj as LazyGridItemSpanScope
                // maxLineSpan makes the item fill the whole row whatever the column count is.
                return GridItemSpan(scope.maxLineSpan)
            }

            4 -> return "library_comfortable_grid_item"
            5 -> return "library_compact_grid_item"
            6 -> return "library_list_item"
            7 -> {
                val intValue = obj as Int
                // Integer division truncates toward zero, so 7 gives 3 and -7 gives -3.
                return intValue / 2
            }

            8 -> {
                val intValue = obj as Int
                return intValue / 2
            }

            9 -> {
                val list = obj as ChapterList
                // Every ChapterList element, item or missing count, gets the same content type.
                return MangaScreenItem.EPISODE
            }

            10 -> {
                val manga = obj as Manga
                return "related-row-" + manga.id
            }

            11 -> {
                val bool = obj as Boolean
                return Unit
            }

            12 -> {
                val bool = obj as Boolean
                return Unit
            }

            13 -> {
                val bool = obj as Boolean
                return Unit
            }

            14 -> {
                val bool = obj as Boolean
                return Unit
            }

            15 -> {
                val context = obj as Context
                // Builds a fresh MaterialTextView bound to the given Context each time it is
                // called.
                return MaterialTextView(context)
            }

            16 -> {
                val theme = obj as AppTheme
                // Uses the enum constant's name, so a constant X gives "theme-X", and renaming a
                // constant changes its key.
                return "theme-" + theme.name
            }

            17 -> {
                val bool = obj as Boolean
                return Unit
            }

            18 -> {
                val bool = obj as Boolean
                return Unit
            }

            19 -> {
                val bool = obj as Boolean
                return Unit
            }

            20 -> {
                val bool = obj as Boolean
                return Unit
            }

            21 -> {
                val category = obj as Category
                return category.name
            }

            22 -> return Unit
            23 -> return Unit
            24 -> return Unit
            25 -> return Unit
            26 -> return Unit
            27 -> return Unit
            28 -> return Unit
            else -> return Unit
        }
    }
}
