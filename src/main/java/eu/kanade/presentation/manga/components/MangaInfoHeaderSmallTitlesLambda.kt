/*
 * Captures the arguments of the small title layout, including a loading flag that the large
 * variant lacks. When invoked with a Composer as the first argument, it renders them through
 * MangaAndSourceTitlesSmall.
 */
package eu.kanade.presentation.manga.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.updateChangedFlags
import tachiyomi.domain.manga.model.Manga

internal class MangaInfoHeaderSmallTitlesLambda(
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
    val isLoading: Boolean,
    val isCompact: Boolean
) : Function2<Any?, Any?, Unit> {
    override fun invoke(
        any: Any?,
        i: Any?
    ) {
        // The second invoke argument is ignored. The flags are always updateChangedFlags(1),
        // independent of the captured values.
        MangaAndSourceTitlesSmall(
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
            isLoading,
            isCompact,
            any as Composer?,
            updateChangedFlags(1)
        )
    }
}
