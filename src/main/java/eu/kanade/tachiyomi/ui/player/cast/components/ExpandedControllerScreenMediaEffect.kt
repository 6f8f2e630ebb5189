/*
 * Builds the disposable effect that ties the media callback to a lifecycle owner: it attaches the
 * resume and pause observer and returns the result that runs on dispose.
 */
package eu.kanade.tachiyomi.ui.player.cast.components

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.RemoteMediaClient

internal class ExpandedControllerScreenMediaEffect(private val owner: LifecycleOwner, private val context: CastContext, private val callback: MediaCallback, private val state: MutableState<RemoteMediaClient?>) : Function1<DisposableEffectScope, DisposableEffectResult> {
    override fun invoke(scoped: DisposableEffectScope): DisposableEffectResult {
        val lifecycleObserver = ExpandedControllerScreenCallbackObserver(context, scoped, callback, state)
        // Adding an observer to an owner that is already resumed replays the missed events, so the
        // resume branch runs at once.
        owner.lifecycle.addObserver(lifecycleObserver)
        return OnDisposeEffect(owner, lifecycleObserver, callback, state)
    }
}
