/*
 * Holds every argument of a SharedMangaBottomActionMenu call so the call can be repeated later
 * through a (Composer, Int) function. Each stored value is passed on unchanged and in the same
 * order.
 */
package eu.kanade.presentation.manga

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import eu.kanade.tachiyomi.ui.manga.ChapterList

class SharedMangaBottomActionMenuContent(
    val items: List<ChapterList.Item>,
    val callback1: (Any?, Any?) -> Unit,
    val callback2: (Any?, Any?) -> Unit,
    val callback3: (Any?, Any?) -> Unit,
    val callback4: (Any?, Any?) -> Unit,
    val callback5: (Any?) -> Unit,
    val callback6: (Any?, Any?) -> Unit,
    val callback7: (Any?) -> Unit,
    val floatValue: Float,
    val flag9: Boolean,
    val modifier: Modifier,
    changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, p2: Int) {
        // The composer supplied at invoke time is passed through, so the menu is drawn in the
        // current composition.
        SharedMangaBottomActionMenu(
            items,
            callback1,
            callback2,
            callback3,
            callback4,
            callback5,
            callback6,
            callback7,
            floatValue,
            flag9,
            modifier,
            composer,
            updateChangedFlags(100663297)
        )
    }
}
