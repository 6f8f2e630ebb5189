/*
 * Holds the arguments of one action button and, when invoked with a Composer as its first
 * argument, renders them through MangaActionButton.
 */
package eu.kanade.presentation.manga.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.graphics.vector.ImageVector

internal class MangaInfoHeaderActionButtonLambda(
    val text: String,
    val icon: ImageVector,
    val color: Long,
    val onClick: () -> Unit,
    val onLongClick: () -> Unit,
    val changedFlags: Int,
    val changedFlags1: Int,
) : Function2<Any?, Any?, Unit> {
    override fun invoke(
        any: Any?,
        i: Any?
    ) {
        // The second argument is ignored. The first flags word gets its lowest bit set before it
        // goes through updateChangedFlags, and changedFlags1 is passed through unchanged.
        MangaActionButton(
            text,
            icon,
            color,
            onClick,
            onLongClick,
            any as Composer?,
            updateChangedFlags(changedFlags or 1),
            changedFlags1
        )
    }
}
