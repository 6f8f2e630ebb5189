/*
 * Stores the manga, title, expansion flag, callbacks and shared float state for the large title
 * layout. When invoked with a Composer as the first argument, it renders them through
 * MangaAndSourceTitlesLarge.
 */
package eu.kanade.presentation.manga.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.updateChangedFlags
import tachiyomi.domain.manga.model.Manga

internal class MangaInfoHeaderLargeTitlesLambda(
    val height: Float,
    val manga: Manga,
    val title: String,
    val expanded: Boolean,
    val onClick: () -> Unit,
    val onTitleChange: (Any?, Any?) -> Unit,
    val onCopy: (Any?) -> Unit,
    val onHide: () -> Unit,
    val onExpand: (Any?) -> Unit,
    val state: MutableFloatState,
    val isCompact: Boolean
) : Function2<Any?, Any?, Unit> {
    override fun invoke(
        any: Any?,
        i: Any?
    ) {
        // The second invoke argument is ignored. The flags passed on are updateChangedFlags(1)
        // rather than any captured value.
        val composer = any as Composer?
        MangaAndSourceTitlesLarge(
            height,
            manga,
            title,
            expanded,
            onClick,
            onTitleChange,
            onCopy,
            onHide,
            onExpand,
            state,
            isCompact,
            composer,
            updateChangedFlags(1)
        )
    }
}
