/*
 * Handles picking a playback speed: it records the speed in shared state, sends it as the rate to
 * the stored client and clears the show flag.
 */
package eu.kanade.tachiyomi.ui.player.cast.components

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import com.google.android.gms.cast.framework.media.RemoteMediaClient

internal class ExpandedControllerScreenSetSpeedAction(private val speed: Float, private val speedState: MutableFloatState, private val clientState: MutableState<RemoteMediaClient?>, private val showState: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        speedState.floatValue = speed
        // With no client stored nothing is sent, but the state still updates.
        clientState.value?.setPlaybackRate(speed.toDouble())

        showState.value = false
    }
}
