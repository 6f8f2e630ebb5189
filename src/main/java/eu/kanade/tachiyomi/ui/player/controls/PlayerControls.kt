package eu.kanade.tachiyomi.ui.player.controls

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composer
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.style.TextOverflow
import eu.kanade.presentation.components.UpButton
import eu.kanade.presentation.util.restartableGroup
import eu.kanade.tachiyomi.ui.player.PlayerViewModel
import exh.debug.SettingsDebugScreenExternalSyntheticLambda4
import exh.debug.SettingsDebugScreenExternalSyntheticLambda5
import kotlinx.coroutines.launch

/**
 * The anime's title over the episode's name, a click on them ([onTitleClick]), and the button that leaves the player.
 * Written in the compiled form its callers use.
 */
fun TopLeftPlayerControls(
    animeTitle: String,
    episodeName: String,
    onTitleClick: () -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier,
    composer: Composer,
    changed: Int,
): Unit = restartableGroup(
    composer,
    -1_010_000,
    SettingsDebugScreenExternalSyntheticLambda4(animeTitle, episodeName, onTitleClick, onBackClick, modifier, changed, 12),
) {
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        UpButton(onBackClick)
        Column(Modifier.clickable(onClick = onTitleClick)) {
            Text(animeTitle, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.titleMedium)
            Text(episodeName, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/**
 * The video's touch surface: a tap shows or hides the controls, a double tap on the left or right half seeks back or
 * forward (pressing [interactionSource], which the seek ovals show).
 * Written in the compiled form its callers use.
 */
fun GestureHandler(
    viewModel: PlayerViewModel,
    interactionSource: MutableInteractionSource,
    modifier: Modifier,
    composer: Composer,
    changed: Int,
): Unit = restartableGroup(
    composer,
    -1_010_001,
    SettingsDebugScreenExternalSyntheticLambda5(viewModel, interactionSource, modifier, changed, 14),
) {
    val scope = rememberCoroutineScope()
    Box(
        modifier.pointerInput(viewModel) {
            detectTapGestures(
                onTap = { viewModel.toggleControls() },
                onDoubleTap = { offset ->
                    viewModel.doubleTapSeek(forward = offset.x > size.width / 2)
                    scope.launch {
                        val press = PressInteraction.Press(offset)
                        interactionSource.emit(press)
                        interactionSource.emit(PressInteraction.Release(press))
                    }
                },
            )
        },
    )
}

/**
 * The oval over the side of the video that a double tap seeks on: left for a negative [amount], right otherwise,
 * with [text] telling the amount. Written in the compiled form its callers use.
 */
fun DoubleTapToSeekOvals(
    amount: Int,
    text: String,
    interactionSource: MutableInteractionSource,
    modifier: Modifier,
    composer: Composer,
    changed: Int,
): Unit = restartableGroup(
    composer,
    -1_010_002,
    SettingsDebugScreenExternalSyntheticLambda5(amount, text, interactionSource, modifier, 0),
) {
    Box(modifier, contentAlignment = if (amount < 0) Alignment.CenterStart else Alignment.CenterEnd) {
        Box(
            Modifier
                .fillMaxHeight()
                .fillMaxWidth(0.4f)
                .clip(if (amount < 0) RoundedCornerShape(topEndPercent = 50, bottomEndPercent = 50) else RoundedCornerShape(topStartPercent = 50, bottomStartPercent = 50))
                .background(Color.White.copy(alpha = 0.2f))
                .indication(interactionSource, ripple(color = Color.White)),
            contentAlignment = Alignment.Center,
        ) {
            Text(text, color = Color.White)
        }
    }
}
