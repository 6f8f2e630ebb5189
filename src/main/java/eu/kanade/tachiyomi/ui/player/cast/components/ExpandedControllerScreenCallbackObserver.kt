/*
 * On resume it stores the current cast session's client in the shared state and registers the
 * media callback on it; on pause it unregisters the callback from whatever client that state
 * holds.
 */
package eu.kanade.tachiyomi.ui.player.cast.components

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import logcat.LogPriority
import logcat.logcat

/**
 * Lifecycle observer to manage the media callback
 */
internal class ExpandedControllerScreenCallbackObserver(private val context: CastContext, private val scoped: DisposableEffectScope, private val callback: MediaCallback, private val state: MutableState<RemoteMediaClient?>) : LifecycleEventObserver {
    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                try {
                    val session = context.sessionManager.currentCastSession
                    if (session != null) {
                        val client = session.remoteMediaClient
                        if (client != null) {
                            state.value = client
                            client.registerCallback(callback)
                            // Called once right away, so the callback runs now instead of waiting
                            // for the first status change from the receiver.
                            callback.onStatusUpdated()
                        }
                    }
                } catch (e: Exception) {
                    scoped.logcat(LogPriority.WARN) {
                        "Error initializing cast client: ${e.message}"
                    }
                }
            }
            Lifecycle.Event.ON_PAUSE -> {
                // With no client stored this does nothing, and the state keeps its client after
                // the pause.
                state.value?.unregisterCallback(callback)
            }
            else -> {}
        }
    }
}
