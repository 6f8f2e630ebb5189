/*
 * Stand-in for a Cast receiver device on the network and for the part of Google Play services that joins the Cast SDK
 * to it; neither exists under Robolectric, where the SDK's CastContext cannot open. Robolectric loads the shadows below
 * (src/test/resources/robolectric.properties): CastContext.getSharedInstance() answers with a context whose media
 * router lists this receiver, and selecting its route opens a session whose RemoteMediaClient sends the app's requests
 * here. The receiver plays the loaded queue on a clock, applies play/pause, seek, rate, track, volume and text-style
 * requests, keeps what it was sent, and reports each change as a MEDIA_STATUS message that the SDK's own client parses
 * and hands to its callbacks.
 */
package standin.cast

import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.mediarouter.media.MediaRouteDescriptor
import androidx.mediarouter.media.MediaRouteProvider
import androidx.mediarouter.media.MediaRouteProviderDescriptor
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import com.google.android.gms.cast.CastMediaControlIntent
import com.google.android.gms.cast.MediaError
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.TextTrackStyle
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.cast.framework.media.RemoteMediaClient.MediaChannelResult
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.api.PendingResults
import com.google.android.gms.common.api.Status
import com.google.android.gms.cast.framework.media.internal.zzu
import com.google.android.gms.cast.internal.zzar
import com.google.android.gms.cast.internal.zzn
import com.google.android.gms.internal.cast.zzbf
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The receiver device: one on the network, found once the app opens its CastContext. */
object CastReceiver {
    const val NAME = "Stand-in receiver"

    private var handler = Handler(Looper.getMainLooper())
    internal val castStateListeners = mutableListOf<CastStateListener>()
    private lateinit var app: Context
    private lateinit var category: String
    internal var castContext: CastContext? = null
    internal lateinit var selector: MediaRouteSelector
    internal var sessionManager: SessionManager? = null
    internal var session: CastSession? = null
    var castState = CastState.NO_DEVICES_AVAILABLE
        private set

    /** The queue as loaded and reordered, with the ids the receiver gave its items. */
    var items = emptyList<MediaQueueItem>()
        private set
    var currentItemId = 0
        private set
    var playing = false
        private set
    var rate = 1.0
        private set
    var activeTrackIds = LongArray(0)
        private set
    var volume = 1.0
        private set
    var textTrackStyle: TextTrackStyle? = null
        private set
    private var position = 0L
    private var since = 0L
    private val ended = Runnable { next(1) }

    private val current get() = items.firstOrNull { it.itemId == currentItemId }

    /** The position in milliseconds, moved on by the clock while playing. */
    val positionMs: Long
        get() {
            val moved = if (playing) position + ((SystemClock.uptimeMillis() - since) * rate).toLong() else position
            return moved.coerceAtMost(current?.media?.streamDuration ?: 0)
        }

    internal fun open(context: Context): CastContext = castContext ?: run {
        app = context.applicationContext
        handler = Handler(Looper.getMainLooper())
        val meta = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA).metaData
        val provider = Class.forName(meta.getString(CastContext.OPTIONS_PROVIDER_CLASS_NAME_KEY)!!)
            .getDeclaredConstructor().newInstance() as OptionsProvider
        val options = provider.getCastOptions(app)
        category = CastMediaControlIntent.categoryForCast(options.receiverApplicationId)
        selector = MediaRouteSelector.Builder().addControlCategory(category).build()
        MediaRouter.getInstance(app).addProvider(RouteProvider(category))
        sessionManager = SessionManager(null, app)
        castState = CastState.NOT_CONNECTED
        CastContext::class.java.getDeclaredConstructor(Context::class.java, CastOptions::class.java, List::class.java, zzbf::class.java, zzn::class.java).run {
            isAccessible = true
            newInstance(app, options, null, null, null)
        }.also { castContext = it }
    }

    private fun setCastState(state: Int) {
        castState = state
        castStateListeners.toList().forEach { it.onCastStateChanged(state) }
    }

    private fun connect() {
        setCastState(CastState.CONNECTING)
        handler.post {
            session = CastSession(app, category, NAME, null, null, null)
            client = Client()
            setCastState(CastState.CONNECTED)
        }
    }

    private fun disconnect() {
        handler.removeCallbacks(ended)
        session = null
        client = null
        items = emptyList()
        playing = false
        setCastState(CastState.NOT_CONNECTED)
    }

    internal var client: RemoteMediaClient? = null
        private set

    /** Ends the session as the receiver's route is unselected. */
    internal fun end() = MediaRouter.getInstance(app).unselect(MediaRouter.UNSELECT_REASON_STOPPED)

    private fun update(change: () -> Unit) {
        position = positionMs
        since = SystemClock.uptimeMillis()
        change()
        handler.removeCallbacks(ended)
        val left = (current?.media?.streamDuration ?: 0) - position
        if (playing) handler.postDelayed(ended, (left / rate).toLong().coerceAtLeast(0))
        val state = if (current == null) MediaStatus.PLAYER_STATE_IDLE else if (playing) MediaStatus.PLAYER_STATE_PLAYING else MediaStatus.PLAYER_STATE_PAUSED
        val status = MediaStatus.Builder().setMediaSessionId(1).setMediaInfo(current?.media).setPlayerState(state)
            .setPlaybackRate(rate).setStreamPosition(position).setActiveTrackIds(activeTrackIds).setQueueItems(items)
            .setCurrentItemId(currentItemId).setStreamVolume(volume).build()
        val message = JSONObject().put("type", "MEDIA_STATUS").put("requestId", 0).put("status", JSONArray().put(status.toJson()))
        client?.onMessageReceived(noDevice(), RemoteMediaClient.NAMESPACE, message.toString())
    }

    private fun next(step: Int) = update {
        currentItemId = items.getOrNull(items.indexOf(current) + step)?.itemId ?: 0
        position = 0
        playing = currentItemId != 0
    }

    /** The app's requests, as the session's media client sends them. */
    private class Client : RemoteMediaClient(zzar(null)) {
        /**
         * Ignores repeatMode and customData. In the SDK, the repeat mode passed here governs what
         * the receiver does after the last item. Here, the end of the last item always goes on to
         * next(1), which finds no further item and leaves the player idle.
         */
        override fun queueLoad(items: Array<MediaQueueItem>, startIndex: Int, repeatMode: Int, playPosition: Long, customData: JSONObject?) = done {
            this@CastReceiver.items = items.mapIndexed { index, item -> MediaQueueItem.Builder(item).setItemId(index + 1).build() }
            currentItemId = startIndex + 1
            position = playPosition
            playing = true
            activeTrackIds = LongArray(0)
        }
        override fun play() = done { playing = current != null }
        override fun pause() = done { playing = false }
        override fun seek(position: Long) = done { this@CastReceiver.position = position }
        override fun setPlaybackRate(rate: Double) = done { this@CastReceiver.rate = rate }
        override fun setActiveMediaTracks(trackIds: LongArray) = done { activeTrackIds = trackIds }
        override fun setTextTrackStyle(style: TextTrackStyle) = done { textTrackStyle = style }
        override fun setStreamVolume(volume: Double) = done { this@CastReceiver.volume = volume }
        override fun queueNext(customData: JSONObject?) = done { next(1) }
        override fun queuePrev(customData: JSONObject?) = done { next(-1) }
        override fun queueJumpToItem(itemId: Int, customData: JSONObject?) = done {
            currentItemId = itemId
            position = 0
            playing = true
        }
        override fun queueMoveItemToNewIndex(itemId: Int, newIndex: Int, customData: JSONObject?) = done {
            val item = items.first { it.itemId == itemId }
            items = (items - item).toMutableList().apply { add(newIndex, item) }
        }

        /**
         * In the SDK, a request's PendingResult completes only once the receiver answers, and it
         * can fail or time out. Here the change is applied and its MEDIA_STATUS sent before this
         * returns, and the result is always already resolved with RESULT_SUCCESS and no media
         * error.
         */
        private fun done(change: () -> Unit): PendingResult<MediaChannelResult> {
            update(change)
            return PendingResults.immediatePendingResult(object : MediaChannelResult {
                override fun getStatus() = Status.RESULT_SUCCESS
                override fun getCustomData(): JSONObject? = null
                override fun getMediaError(): MediaError? = null
            })
        }
    }

    /** Publishes the receiver as a media route; selecting it connects. */
    private class RouteProvider(category: String) : MediaRouteProvider(app) {
        init {
            val route = MediaRouteDescriptor.Builder(NAME, NAME).addControlFilter(IntentFilter().apply { addCategory(category) })
                .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE).build()
            descriptor = MediaRouteProviderDescriptor.Builder().addRoute(route).build()
        }

        override fun onCreateRouteController(routeId: String) = object : RouteController() {
            override fun onSelect() = connect()
            override fun onUnselect(reason: Int) = disconnect()
        }
    }

    /** Switches the receiver off and drops the media router of the app that found it (the host calls this). */
    fun reset() {
        handler.removeCallbacksAndMessages(null)
        castStateListeners.clear()
        castContext = null
        MediaRouter.resetGlobalRouter()
        disconnect()
        castState = CastState.NO_DEVICES_AVAILABLE
        rate = 1.0
        volume = 1.0
        textTrackStyle = null
    }

    /** The SDK's client reads only the message; the stand-in has no CastDevice record to send with it. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> noDevice(): T = null as T
}

@Implements(CastContext::class, isInAndroidSdk = false)
class ShadowCastContext {
    /**
     * The SDK's constructor sets up the context's own session manager and device discovery. This
     * stub's constructor does nothing, and the getters shadowed below answer from CastReceiver
     * instead.
     */
    @Implementation fun __constructor__(context: Context, options: CastOptions, providers: List<*>?, a: zzbf?, b: zzn?) = Unit
    @Implementation fun getSessionManager() = CastReceiver.sessionManager
    @Implementation fun getCastState() = CastReceiver.castState
    @Implementation fun getMergedSelector() = CastReceiver.selector
    @Implementation fun addCastStateListener(listener: CastStateListener) = CastReceiver.castStateListeners.add(listener).let { }
    @Implementation fun removeCastStateListener(listener: CastStateListener) = CastReceiver.castStateListeners.remove(listener).let { }

    companion object {
        @JvmStatic @Implementation fun getSharedInstance(context: Context) = CastReceiver.open(context)
    }
}

@Implements(SessionManager::class, isInAndroidSdk = false)
class ShadowSessionManager {
    @Implementation fun getCurrentCastSession() = CastReceiver.session
    /**
     * Ignores stopCasting. In the SDK, false ends the session but leaves the receiver app playing.
     * Here every call unselects the route, and disconnect() clears the queue and stops playback
     * either way.
     */
    @Implementation fun endCurrentSession(stopCasting: Boolean) = CastReceiver.end()
}

@Implements(Session::class, isInAndroidSdk = false)
open class ShadowSession {
    @Implementation fun __constructor__(context: Context, category: String, sessionId: String) = Unit
}

/** The session's device volume is the stream's on this receiver. */
@Implements(CastSession::class, isInAndroidSdk = false)
class ShadowCastSession : ShadowSession() {
    @Implementation fun __constructor__(context: Context, category: String, sessionId: String, options: CastOptions?, a: zzbf?, b: zzu?) = Unit
    @Implementation fun getRemoteMediaClient(): RemoteMediaClient? = CastReceiver.client
    @Implementation fun getVolume() = CastReceiver.volume
    @Implementation fun setVolume(volume: Double) = CastReceiver.client!!.setStreamVolume(volume).let { }
}
