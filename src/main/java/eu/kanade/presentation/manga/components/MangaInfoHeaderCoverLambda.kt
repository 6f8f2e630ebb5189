/*
 * Handles a successful cover load by recording the image's aspect ratio in shared float state and
 * then reporting which cover loaded.
 */
package eu.kanade.presentation.manga.components

import androidx.compose.runtime.MutableFloatState
import coil3.compose.AsyncImagePainter
import tachiyomi.domain.manga.model.MangaCover

internal class MangaInfoHeaderCoverLambda(
    val state: MutableFloatState,
    val onCoverLoaded: (MangaCover) -> Unit
) : Function2<MangaCover, AsyncImagePainter.State.Success, Unit> {
    override fun invoke(
        mangaCover: MangaCover,
        res: AsyncImagePainter.State.Success
    ) {
        val image = res.result.image
        // Height over width in floating point: an 800 by 1200 image stores 1.5. A zero width
        // yields Infinity or NaN rather than an exception.
        state.floatValue = image.height.toFloat() / image.width
        onCoverLoaded(mangaCover)
    }
}
