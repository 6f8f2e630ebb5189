/*
 * Captures title, author, artist, subtitle, expansion state, alignment and callbacks for the
 * header's content block. It replays them into MangaContentInfo once a Composer is supplied as the
 * first invoke argument. Nothing is stored between calls apart from these constructor values.
 */
package eu.kanade.presentation.manga.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.text.style.TextAlign

internal class MangaInfoHeaderContentInfoLambda(
    val title: String,
    val author: String,
    val artist: String,
    val color: Long,
    val subtitle: String,
    val expanded: Boolean,
    val onTextClick: (Any?, Any?) -> Unit,
    val textAlign: TextAlign,
    val onLongClick: (Any?) -> Unit,
    val onHide: () -> Unit,
    val changedFlags: Int,
    val changedFlags1: Int,
    val changedFlags2: Int
) : Function2<Any?, Any?, Unit> {
    override fun invoke(
        any: Any?,
        i: Any?
    ) {
        // The three flag words are treated differently. changedFlags gets bit 1 set and then
        // updateChangedFlags, changedFlags1 goes through updateChangedFlags unchanged, and
        // changedFlags2 is passed raw.
        MangaContentInfo(
            title,
            author,
            artist,
            color,
            subtitle,
            expanded,
            onTextClick,
            textAlign,
            onLongClick,
            onHide,
            any as Composer?,
            updateChangedFlags(changedFlags or 1),
            updateChangedFlags(changedFlags1),
            changedFlags2
        )
    }
}
