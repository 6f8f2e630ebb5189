/*
 * Draws a short message in white text on a rounded, translucent black box that sits over the
 * video. The function is held in an object, so callers reach it as
 * PlayerUpdatesKt.TextPlayerUpdate.
 */
package eu.kanade.tachiyomi.ui.player.controls.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import eu.kanade.presentation.util.restartableGroup
import eu.kanade.tachiyomi.ui.home.HomeScreenExternalSyntheticLambda0

object PlayerUpdatesKt {

    /** A message over the video, such as the sleep timer's end. Written in the compiled form its callers use. */
    fun TextPlayerUpdate(text: String, modifier: Modifier, composer: Composer, changed: Int): Unit = restartableGroup(
        composer,
        -1_010_003,
        HomeScreenExternalSyntheticLambda0(0, 11, text, modifier),
    ) {
        // The background comes before the padding, so the dark box also covers the 16 dp at the
        // sides and the 8 dp above and below the text. The 0.6 alpha lets the video show through.
        Text(
            text,
            modifier.background(Color.Black.copy(alpha = 0.6f), RoundedCornerShape(16.dp)).padding(horizontal = 16.dp, vertical = 8.dp),
            color = Color.White,
        )
    }
}
