/*
 * Compose UI for controlling a Cast session. It covers the device picker, a full-screen controller
 * with seeking, transport and volume controls, and dialogs for the queue, the active tracks and
 * the subtitle style. Screens share a MutableState<RemoteMediaClient?> created with
 * neverEqualPolicy, and client callbacks write it again on every status update. Because of that
 * policy, each write redraws whatever reads the client's status, even when the value is the same.
 * The subtitle style is edited in local state and written to the manager's stored settings only on
 * apply; it is then pushed with setTextTrackStyle, and it is pushed again each time a subtitle
 * track is chosen.
 */
package eu.kanade.tachiyomi.ui.player.cast.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeDown
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.Cast
import androidx.compose.material.icons.filled.CastConnected
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Forward30
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Queue
import androidx.compose.material.icons.filled.Replay30
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material.icons.filled.Subtitles
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.GenericFontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.mediarouter.media.MediaRouter
import com.github.skydoves.colorpicker.compose.AlphaSlider
import com.github.skydoves.colorpicker.compose.HsvColorPicker
import com.github.skydoves.colorpicker.compose.rememberColorPickerController
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.TextTrackStyle
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import dev.icerock.moko.resources.StringResource
import eu.kanade.presentation.util.restartableGroup
import eu.kanade.tachiyomi.ui.home.HomeScreenExternalSyntheticLambda0
import eu.kanade.tachiyomi.ui.home.HomeScreenExternalSyntheticLambda2
import eu.kanade.tachiyomi.ui.player.CastManager
import eu.kanade.tachiyomi.ui.player.formatTime
import exh.debug.SettingsDebugScreenExternalSyntheticLambda5
import tachiyomi.i18n.ank.AMR
import tachiyomi.presentation.core.i18n.stringResource

/** The Cast icon of [castState]: off while no device is found, dimmed while connecting. */
fun CastButton(castState: CastManager.CastState, onClick: () -> Unit, modifier: Modifier, composer: Composer, changed: Int): Unit =
    restartableGroup(composer, -1_011_001, SettingsDebugScreenExternalSyntheticLambda5(castState, modifier, onClick, changed, 13)) {
        // The button stays clickable while connecting and while connected; it is disabled only
        // when no device is found.
        IconButton(onClick, modifier, enabled = castState != CastManager.CastState.NO_DEVICES) {
            Icon(
                if (castState == CastManager.CastState.CONNECTED) Icons.Filled.CastConnected else Icons.Filled.Cast,
                stringResource(AMR.strings.action_cast),
                tint = when (castState) {
                    CastManager.CastState.CONNECTED -> MaterialTheme.colorScheme.primary
                    // While connecting, the tint keeps the surrounding content colour at half its
                    // alpha. When connected it switches to the primary colour.
                    CastManager.CastState.CONNECTING -> LocalContentColor.current.copy(alpha = 0.5f)
                    else -> LocalContentColor.current
                },
            )
        }
    }

/** The Cast button's dialog: the devices the media router finds for the Cast SDK, or ending the session. */
@Composable
fun CastDevicesDialog(manager: CastManager, onDismiss: () -> Unit) {
    // With no cast context or no merged selector, nothing is drawn, and this dialog never calls
    // onDismiss itself.
    val context = manager.castContext ?: return
    val selector = context.mergedSelector ?: return
    // The router comes from the composition's context. It is the same instance whose callback the
    // effect below adds and removes.
    val router = MediaRouter.getInstance(LocalContext.current)
    // The list is replaced as a whole on each refresh, so the Column below redraws from the new
    // value.
    val routes = remember { mutableStateOf(emptyList<MediaRouter.RouteInfo>()) }
    DisposableEffect(router) {
        val callback = object : MediaRouter.Callback() {
            fun refresh() {
                // Default routes and Bluetooth routes are dropped, as are routes the Cast selector
                // does not match. Only the remaining routes are offered as devices.
                routes.value = router.routes.filter { !it.isDefaultOrBluetooth && it.matchesSelector(selector) }
            }
            // Only additions and removals trigger a refresh. A route that changes in place keeps
            // its old entry until the list changes again.
            override fun onRouteAdded(router: MediaRouter, route: MediaRouter.RouteInfo) = refresh()
            override fun onRouteRemoved(router: MediaRouter, route: MediaRouter.RouteInfo) = refresh()
        }
        // The discovery flag asks the router to scan actively for as long as this callback stays
        // registered.
        router.addCallback(selector, callback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY)
        // An immediate refresh fills the list with routes already known, because the callback
        // fires only on later additions or removals.
        callback.refresh()
        // Removing the callback when the dialog leaves also ends the discovery request made above.
        onDispose { router.removeCallback(callback) }
    }
    // This is read at composition. It picks the title, the body text, and whether the end-session
    // button appears at all.
    val connected = manager.castState.value == CastManager.CastState.CONNECTED
    AlertDialog(
        onDismiss,
        confirmButton = {
            if (connected) {
                // Passing true to endCurrentSession also stops casting on the receiver. The dialog
                // closes at once without waiting for the session to end.
                TextButton({ context.sessionManager.endCurrentSession(true).also { onDismiss() } }) {
                    Text(stringResource(AMR.strings.cast_end_session_confirm))
                }
            }
        },
        dismissButton = { TextButton(onDismiss) { Text(stringResource(AMR.strings.cast_end_session_cancel)) } },
        title = { Text(stringResource(if (connected) AMR.strings.cast_end_session else AMR.strings.cast_available_devices)) },
        text = {
            if (connected) {
                Text(stringResource(AMR.strings.cast_end_session_message))
            } else {
                Column {
                    // Clicking a route selects it and closes the dialog. An empty list leaves an
                    // empty column under the title.
                    routes.value.forEach { route ->
                        Text(route.name, Modifier.fillMaxWidth().clickable { route.select().also { onDismiss() } }.padding(vertical = 12.dp))
                    }
                }
            }
        },
    )
}

/** The episode and the anime of [media]. */
@Composable
internal fun CastMediaTitle(media: MediaInfo?, modifier: Modifier = Modifier) {
    // A null media, null metadata or missing key gives an empty line, so the two rows keep their
    // layout.
    Column(modifier) {
        Text(media?.metadata?.getString(MediaMetadata.KEY_TITLE).orEmpty(), style = MaterialTheme.typography.titleMedium)
        Text(media?.metadata?.getString(MediaMetadata.KEY_SERIES_TITLE).orEmpty(), style = MaterialTheme.typography.bodySmall)
    }
}

object CastDialogsKt {
    /** A queue item's episode and anime; a click plays it. */
    fun QueueItemRow(item: MediaQueueItem, manager: CastManager, composer: Composer, changed: Int): Unit =
        restartableGroup(composer, -1_011_002, HomeScreenExternalSyntheticLambda0(0, 7, item, manager)) {
            // The jump uses the manager's client at the moment of the click, not a client passed
            // in; with no client, the click does nothing.
            CastMediaTitle(item.media, Modifier.fillMaxWidth().clickable { manager.client.value?.queueJumpToItem(item.itemId, null) })
        }
}

/** The receiver's queue; each item moves up or down, or plays on a click. */
internal fun QueueDialog(client: RemoteMediaClient, manager: CastManager, onDismiss: () -> Unit, composer: Composer, changed: Int): Unit =
    restartableGroup(composer, -1_011_003, ExpandedControllerScreenQueueDialogLambda(client, manager, onDismiss, changed)) {
        // The queue and the current item come from the manager's client at composition, while
        // moves go through the client parameter.
        val status = manager.client.value?.mediaStatus
        // With no status or no queue items, the empty-queue text is shown instead of the list.
        val items = status?.queueItems.orEmpty()
        AlertDialog(
            onDismiss,
            confirmButton = { TextButton(onDismiss) { Text(stringResource(AMR.strings.cast_close)) } },
            title = { Text(stringResource(AMR.strings.queue)) },
            text = {
                if (items.isEmpty()) Text(stringResource(AMR.strings.empty_queue)) else LazyColumn {
                    itemsIndexed(items) { index, item ->
                        val move = { to: Int -> client.queueMoveItemToNewIndex(item.itemId, to, null).let { } }
                        // The row whose itemId matches the status's currentItemId is drawn as the
                        // current item.
                        ExpandedControllerQueueItem(
                            item, manager, index, items.size, item.itemId == status?.currentItemId,
                            { move(index - 1) }, { move(index + 1) }, currentComposer, 0,
                        )
                    }
                }
            },
        )
    }

internal fun ExpandedControllerQueueItem(
    item: MediaQueueItem,
    manager: CastManager,
    currentIndex: Int,
    totalItems: Int,
    isCurrentItem: Boolean,
    onMoveUp: () -> Unit,
    onMoveDown: () -> Unit,
    composer: Composer,
    changed: Int,
): Unit = restartableGroup(
    composer,
    -1_011_004,
    ExpandedControllerScreenQueueItemLambda(item, manager, currentIndex, totalItems, isCurrentItem, onMoveUp, onMoveDown, changed),
) {
    // The current item is highlighted with the secondary container colour; other rows keep a
    // transparent background.
    val background = if (isCurrentItem) MaterialTheme.colorScheme.secondaryContainer else Color.Transparent
    Row(Modifier.background(background), verticalAlignment = Alignment.CenterVertically) {
        // The title column takes all width left over after the two arrow buttons.
        Column(Modifier.weight(1f)) { CastDialogsKt.QueueItemRow(item, manager, currentComposer, 0) }
        // The first row cannot move up, because index 0 has no index minus one.
        IconButton(onMoveUp, enabled = currentIndex > 0) { ExpandedControllerQueueItemUpIcon(currentIndex) }
        // The last row cannot move down. For example, with 3 items, index 2 fails 2 < 2, so its
        // button is disabled.
        IconButton(onMoveDown, enabled = currentIndex < totalItems - 1) { ExpandedControllerQueueItemDownIcon(currentIndex, totalItems) }
    }
}

/** The media's subtitle and audio tracks; a choice makes that track the active one of its type. */
internal fun TracksSelectionDialog(client: RemoteMediaClient, manager: CastManager, onDismiss: () -> Unit, composer: Composer, changed: Int): Unit =
    restartableGroup(composer, -1_011_005, ExpandedControllerScreenTracksDialogLambda(client, manager, onDismiss, changed)) {
        // neverEqualPolicy makes each write of the same client count as a change, so rows reading
        // active tracks are drawn again.
        val state = remember { mutableStateOf<RemoteMediaClient?>(client, neverEqualPolicy()) }
        // The tracks are read once per composition from the client's media info. With no media
        // info, the list is empty.
        val tracks = client.mediaInfo?.mediaTracks.orEmpty()
        // The effect is keyed on the client, so it is disposed and run again if a different client
        // is passed.
        DisposableEffect(client, effect = ExpandedControllerScreenTracksEffect(client, manager, state, tracks))
        AlertDialog(
            onDismiss,
            confirmButton = { TextButton(onDismiss) { Text(stringResource(AMR.strings.cast_close)) } },
            title = { Text(stringResource(AMR.strings.cast_tracks)) },
            text = { LazyColumn(content = ExpandedControllerScreenTracksContent(tracks, state, client, manager)) },
        )
    }

/** [client]'s active tracks, with those of [type] replaced by [track] (or none). */
private fun select(client: RemoteMediaClient?, type: Int, track: MediaTrack?) {
    // With a null client, every step yields empty or does nothing, so nothing is sent.
    val tracks = client?.mediaInfo?.mediaTracks.orEmpty()
    // Active ids are kept only when they belong to a known track of another type; ids with no
    // matching track are dropped. Example: active text 1 and audio 2, selecting text track 3 of
    // type text keeps 2.
    val others = client?.mediaStatus?.activeTrackIds?.filter { id -> tracks.any { it.id == id && it.type != type } }.orEmpty()
    // Continuing the example, the result is [2, 3]. A null track only removes the type's tracks,
    // giving [2].
    client?.setActiveMediaTracks((others + listOfNotNull(track?.id)).toLongArray())
}

/**
 * This is false when there is no client, no status or no active id list, so no row shows as
 * selected then.
 */
private fun isActive(state: MutableState<RemoteMediaClient?>, track: MediaTrack) =
    state.value?.mediaStatus?.activeTrackIds?.contains(track.id) == true

/** The subtitles' header, with the choice of none. */
@Composable
internal fun TracksSelectionHeader(state: MutableState<RemoteMediaClient?>, client: RemoteMediaClient?, tracks: List<MediaTrack>) {
    Text(stringResource(AMR.strings.cast_subtitles), style = MaterialTheme.typography.titleSmall)
    // The "no subtitles" row is selected exactly when no text track is among the active ids.
    val none = tracks.none { it.type == MediaTrack.TYPE_TEXT && isActive(state, it) }
    // Choosing it clears every active text track and leaves the other types' active tracks in
    // place.
    RadioRow(none, stringResource(AMR.strings.cast_no_subtitles)) { select(client, MediaTrack.TYPE_TEXT, null) }
}

/** A subtitle track; choosing it also sends the stored subtitle style. */
@Composable
internal fun TextTrackItem(tracks: List<MediaTrack>, state: MutableState<RemoteMediaClient?>, client: RemoteMediaClient?, manager: CastManager, index: Int) {
    val track = tracks[index]
    // An unnamed track is labelled with an empty string.
    ExpandedControllerScreenKt.TrackItem(track, track.name.orEmpty(), isActive(state, track), {
        select(client, MediaTrack.TYPE_TEXT, track)
        // The style is sent after the track is chosen, so the new subtitles use the stored
        // settings rather than the receiver's defaults.
        client?.setTextTrackStyle(manager.textTrackStyle())
    }, currentComposer, 0)
}

/** An audio track. */
@Composable
internal fun AudioTrackItem(audioTracks: List<MediaTrack>, state: MutableState<RemoteMediaClient?>, client: RemoteMediaClient?, index: Int) {
    val track = audioTracks[index]
    // Audio tracks send no style. A choice replaces only the active audio tracks.
    ExpandedControllerScreenKt.TrackItem(track, track.name.orEmpty(), isActive(state, track), { select(client, MediaTrack.TYPE_AUDIO, track) }, currentComposer, 0)
}

/**
 * This header is a lambda value with a LazyItemScope receiver, so it can be passed directly as a
 * lazy list item's content.
 */
internal val AudioTracksHeader: @Composable LazyItemScope.() -> Unit = {
    Text(stringResource(AMR.strings.cast_audio_tracks), style = MaterialTheme.typography.titleSmall)
}

/** A track row's content type: the track's type. */
internal class TrackContentType(private val tracks: List<MediaTrack>) : (Int) -> Any? {
    /**
     * Returns the type of the track at index. An index outside tracks throws.
     */
    override fun invoke(index: Int): Any? = tracks[index].type
}

/** Sets [state] again on each of the client's status updates, so that what reads it is drawn again. */
class MediaCallback(private val state: MutableState<RemoteMediaClient?>) : RemoteMediaClient.Callback() {
    /**
     * Writing the same value changes anything only because the state at the call site is created
     * with neverEqualPolicy. Under the default policy this write would redraw nothing.
     */
    override fun onStatusUpdated() {
        state.value = state.value
    }
}

/** Sets [state] to [client] again on each status update, so the dialog shows the active tracks. */
internal class TracksCallback(
    private val client: RemoteMediaClient?,
    manager: CastManager,
    private val state: MutableState<RemoteMediaClient?>,
    tracks: List<MediaTrack>,
) : RemoteMediaClient.Callback() {
    override fun onStatusUpdated() {
        // Stores the client it was built with, not the state's current value, on each status
        // update.
        state.value = client
    }
}

internal class TracksOnDispose(private val client: RemoteMediaClient?, private val callback: TracksCallback) : DisposableEffectResult {
    override fun dispose() {
        // Unregisters from the same client the callback was built with. With a null client, it
        // does nothing.
        client?.unregisterCallback(callback)
    }
}

internal class OnDisposeEffect(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val callback: MediaCallback,
    private val state: MutableState<RemoteMediaClient?>,
) : DisposableEffectResult {
    override fun dispose() {
        // The lifecycle observer is removed before the media callback is unregistered.
        owner.lifecycle.removeObserver(observer)
        // Unregisters from whatever client the state holds at dispose time, so the state must
        // still hold the client the callback was registered with.
        state.value?.unregisterCallback(callback)
    }
}

/**
 * The cast media's full-screen controller: [content] (its titles), the seek bar, play and pause, 30 s back and on,
 * the queue's previous and next item, the speed, queue, tracks and subtitle settings dialogs, and the volume.
 */
internal fun ExpandedControllerScreen(
    manager: CastManager,
    context: CastContext,
    onDismiss: () -> Unit,
    content: ComposableLambdaImpl,
    composer: Composer,
    changed: Int,
): Unit = restartableGroup(composer, -1_011_010, ExpandedControllerScreenContentLambda(manager, context, onDismiss, content, changed)) {
    // The lifecycle owner keys the media effect below, which runs again when the owner changes.
    val owner = LocalLifecycleOwner.current
    // The client starts as null, and every control below copes with null until the state is set.
    val state = remember { mutableStateOf<RemoteMediaClient?>(null, neverEqualPolicy()) }
    val callback = remember { MediaCallback(state) }
    // The effect receives the shared state and the single remembered callback, so one callback
    // instance is kept across recompositions.
    DisposableEffect(owner, effect = ExpandedControllerScreenMediaEffect(owner, context, callback, state))
    val client = state.value
    val progress = remember { mutableLongStateOf(0) }
    // The listener is keyed on the client, so a new client removes the old listener and adds a new
    // one.
    DisposableEffect(client) {
        val listener = RemoteMediaClient.ProgressListener { position, _ -> progress.longValue = position }
        // The second argument asks for progress updates every 1000 ms. The listener stores the
        // position, in milliseconds, in progress.
        client?.addProgressListener(listener, 1000)
        onDispose { client?.removeProgressListener(listener) }
    }
    // Reading progress here subscribes this composition to it. Each tick then redraws the screen
    // and re-reads approximateStreamPosition below.
    progress.longValue
    // Both values are milliseconds. With no client, both are 0.
    val position = client?.approximateStreamPosition ?: 0
    val duration = client?.streamDuration ?: 0
    // The speed shown starts at 1x each time the screen is composed anew; it is not read from the
    // receiver.
    val speed = remember { mutableFloatStateOf(1f) }
    val showSpeed = remember { mutableStateOf(false) }
    // 0 means no dialog; QUEUE, TRACKS and SUBTITLES pick the dialog shown below the controller.
    var dialog by remember { mutableIntStateOf(0) }
    // Turning off the platform default width lets the Surface fill the whole screen.
    Dialog(onDismiss, DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(Modifier.fillMaxSize()) {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                CastIconButton(Icons.Filled.Close, AMR.strings.cast_close, onDismiss)
                // The caller's content is drawn here, between the close button and the seek bar.
                content.invoke(currentComposer, 0)
                // A duration of 0 would give the range 0..0, so the upper end is at least 1.
                // Releasing the slider seeks the client to the chosen millisecond.
                Slider(position.toFloat(), { client?.seek(it.toLong()) }, valueRange = 0f..duration.toFloat().coerceAtLeast(1f))
                Row {
                    // Dividing by 1000.0 turns milliseconds into seconds, so 95 000 ms becomes
                    // 95.0 for formatTime.
                    Text(formatTime(position / 1000.0))
                    Spacer(Modifier.weight(1f))
                    Text(formatTime(duration / 1000.0))
                }
                Row(Modifier.fillMaxWidth(), Arrangement.SpaceEvenly) {
                    CastIconButton(Icons.Filled.SkipPrevious, AMR.strings.cast_previous_video) { client?.queuePrev(null) }
                    // Seeks go from the position computed at composition, 30 000 ms before or
                    // after it.
                    CastIconButton(Icons.Filled.Replay30, AMR.strings.cast_rewind_30s) { client?.seek(position - 30_000) }
                    // Pause is shown only while the player state is PLAYING. That test is true
                    // only with a non-null client, which lets client.pause() be called without a
                    // null check.
                    if (client?.mediaStatus?.playerState == MediaStatus.PLAYER_STATE_PLAYING) {
                        CastIconButton(Icons.Filled.Pause, AMR.strings.cast_pause) { client.pause() }
                    } else {
                        CastIconButton(Icons.Filled.PlayArrow, AMR.strings.cast_play) { client?.play() }
                    }
                    CastIconButton(Icons.Filled.Forward30, AMR.strings.cast_forward_30s) { client?.seek(position + 30_000) }
                    CastIconButton(Icons.Filled.SkipNext, AMR.strings.cast_next_video) { client?.queueNext(null) }
                }
                Row(Modifier.fillMaxWidth(), Arrangement.SpaceEvenly, Alignment.CenterVertically) {
                    // The speed button toggles showSpeed, which opens the speed dialog below.
                    ExpandedControllerScreenSpeedButton(showSpeed)
                    CastIconButton(Icons.Filled.Queue, AMR.strings.queue) { dialog = QUEUE }
                    CastIconButton(Icons.Filled.Subtitles, AMR.strings.cast_tracks) { dialog = TRACKS }
                    CastIconButton(Icons.Filled.Settings, AMR.strings.cast_subtitle_settings) { dialog = SUBTITLES }
                }
                // Volume goes through the cast session from the context, not through the remote
                // media client.
                ExpandedControllerScreenKt.VolumeControl(context, Modifier.fillMaxWidth(), currentComposer, 0)
            }
        }
    }
    // The speed dialog is drawn outside the full-screen Dialog but in the same composition.
    // Dismissing it only resets showSpeed.
    if (showSpeed.value) {
        AlertDialog(
            { showSpeed.value = false },
            confirmButton = {},
            title = { Text(stringResource(AMR.strings.playback_speed)) },
            text = {
                Column {
                    // Each speed is compared to the remembered speed by exact float equality, so
                    // only one of these six values can show as selected.
                    listOf(0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f).forEach {
                        RadioRow(speed.floatValue == it, "${it}x", ExpandedControllerScreenSetSpeedAction(it, speed, state, showSpeed))
                    }
                }
            },
        )
    }
    // Every dialog closes by setting dialog back to 0, which hides it on the next composition.
    val close = { dialog = 0 }
    when {
        // With no client, no dialog is drawn even if one was chosen. It appears once a client is
        // set.
        client == null -> {}
        dialog == QUEUE -> QueueDialog(client, manager, close, currentComposer, 0)
        dialog == TRACKS -> TracksSelectionDialog(client, manager, close, currentComposer, 0)
        dialog == SUBTITLES -> SubtitleSettingsDialog(manager, close)
    }
}

/**
 * These values feed only the dialog variable, and 0 stays reserved for no dialog.
 */
private const val QUEUE = 1
private const val TRACKS = 2
private const val SUBTITLES = 3

@Composable
private fun CastIconButton(icon: ImageVector, description: StringResource, onClick: () -> Unit) {
    IconButton(onClick) { Icon(icon, stringResource(description)) }
}

object ExpandedControllerScreenKt {
    /** A track to choose, [selected] when it is active. */
    fun TrackItem(track: MediaTrack, text: String, selected: Boolean, onSelect: (MediaTrack) -> Unit, composer: Composer, changed: Int): Unit =
        restartableGroup(composer, -1_011_011, HomeScreenExternalSyntheticLambda2(track, text, selected, onSelect, changed)) {
            RadioRow(selected, text) { onSelect(track) }
        }

    /** The receiver's volume, set through the session. */
    fun VolumeControl(context: CastContext, modifier: Modifier, composer: Composer, changed: Int): Unit =
        restartableGroup(composer, -1_011_012, HomeScreenExternalSyntheticLambda0(0, 8, context, modifier)) {
            // With no current cast session, nothing is drawn.
            val session = context.sessionManager.currentCastSession ?: return@restartableGroup
            // The volume is read from the session only on first composition. Later changes made
            // elsewhere are not picked up.
            var volume by remember { mutableFloatStateOf(session.volume.toFloat()) }
            // Every change is clamped to 0..1 before it is shown and sent. For example, 0.05 - 0.1
            // becomes 0.
            val set = { value: Float ->
                volume = value.coerceIn(0f, 1f)
                session.volume = volume.toDouble()
            }
            Row(modifier, verticalAlignment = Alignment.CenterVertically) {
                // The buttons step by 0.1, and the clamp in set stops the volume at either end.
                CastIconButton(Icons.AutoMirrored.Filled.VolumeDown, AMR.strings.cast_volume_down) { set(volume - 0.1f) }
                Slider(volume, set, Modifier.weight(1f))
                CastIconButton(Icons.AutoMirrored.Filled.VolumeUp, AMR.strings.cast_volume_up) { set(volume + 0.1f) }
            }
        }
}

/** The font families the receiver draws, with the Cast SDK's generic family of each. */
internal val fontFamilies = listOf(
    FontFamily.SansSerif to TextTrackStyle.FONT_FAMILY_SANS_SERIF,
    FontFamily.Serif to TextTrackStyle.FONT_FAMILY_SERIF,
    FontFamily.Monospace to TextTrackStyle.FONT_FAMILY_MONOSPACED_SANS_SERIF,
    FontFamily.Cursive to TextTrackStyle.FONT_FAMILY_CURSIVE,
)

/**
 * Pairs of shadow radius and label. Only a stored radius equal to one of these values shows a
 * selected row.
 */
private val shadows = listOf(
    0f to AMR.strings.cast_subtitle_shadow_None,
    3f to AMR.strings.cast_subtitle_shadow_Light,
    6f to AMR.strings.cast_subtitle_shadow_Medium,
    CastManager.MAX_SHADOW to AMR.strings.cast_subtitle_shadow_Strong,
)

/** The cast subtitle style's settings with a preview: apply stores the style and sends it to the receiver. */
@Composable
internal fun SubtitleSettingsDialog(manager: CastManager, onDismiss: () -> Unit) {
    // The dialog edits local copies read from the stored settings at first composition; nothing is
    // stored until apply.
    val fontSize = remember { mutableFloatStateOf(manager.fontSize.get()) }
    val textColor = remember { mutableStateOf(Color(manager.textColor.get())) }
    val backgroundColor = remember { mutableStateOf(Color(manager.backgroundColor.get())) }
    val shadowRadius = remember { mutableFloatStateOf(manager.shadowRadius.get()) }
    // The stored font family is an index into fontFamilies, so that list's order decides what each
    // stored value means.
    val fontFamily = remember { mutableStateOf<FontFamily>(fontFamilies[manager.fontFamily.get()].first) }
    val borderStyle = remember { mutableStateOf(manager.borderStyle.get()) }
    AlertDialog(
        onDismiss,
        confirmButton = {
            TextButton(
                {
                    // Apply writes every setting first and then sends textTrackStyle(), so the
                    // style is built from the values just stored.
                    manager.fontSize.set(fontSize.floatValue)
                    manager.textColor.set(textColor.value.toArgb())
                    manager.backgroundColor.set(backgroundColor.value.toArgb())
                    manager.shadowRadius.set(shadowRadius.floatValue)
                    // The chosen family is stored as its position in fontFamilies, the inverse of
                    // the lookup used on load.
                    manager.fontFamily.set(fontFamilies.indexOfFirst { it.first == fontFamily.value })
                    manager.borderStyle.set(borderStyle.value)
                    // With no client connected, the style is only stored. It is sent when a
                    // subtitle track is next chosen.
                    manager.client.value?.setTextTrackStyle(manager.textTrackStyle())
                    onDismiss()
                },
                content = subtitleApplyLabel(),
            )
        },
        dismissButton = {
            TextButton(
                {
                    // Reset changes only the local copies to the defaults. The stored values stay
                    // unchanged until apply is pressed.
                    fontSize.floatValue = manager.fontSize.default
                    textColor.value = Color(manager.textColor.default)
                    backgroundColor.value = Color(manager.backgroundColor.default)
                    shadowRadius.floatValue = manager.shadowRadius.default
                    fontFamily.value = fontFamilies[manager.fontFamily.default].first
                    borderStyle.value = manager.borderStyle.default
                },
                content = subtitleResetLabel(),
            )
        },
        title = subtitleSettingsTitle(),
        text = { SubtitleSettingsDialogContent(fontSize, textColor, backgroundColor, shadowRadius, fontFamily, borderStyle) },
    )
}

@Composable
internal fun SettingSection(title: String, icon: ImageVector, content: @Composable () -> Unit) {
    // The section puts its icon and title above its content, with 4 dp between them.
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(icon, null)
            Text(title, Modifier.padding(start = 8.dp), style = MaterialTheme.typography.titleSmall)
        }
        content()
    }
}

@Composable
internal fun FontSizeSettingContent(fontSize: MutableFloatState) {
    // Nine steps split 12..32 into ten intervals of 2, giving 11 sizes: 12, 14, up to 32.
    Slider(fontSize.floatValue, { fontSize.floatValue = it }, valueRange = 12f..32f, steps = 9)
}

@Composable
internal fun TextColorSettingContent(textColor: MutableState<Color>) = ColorSetting(textColor)

@Composable
internal fun BackgroundColorSettingContent(backgroundColor: MutableState<Color>) = ColorSetting(backgroundColor)

/** The colour picker library's palette and alpha slider for [color]. */
@Composable
private fun ColorSetting(color: MutableState<Color>) {
    // The controller is shared with the alpha slider below, so hue, saturation, value and alpha
    // edit one colour.
    val controller = rememberColorPickerController()
    HsvColorPicker(
        Modifier.fillMaxWidth().height(120.dp),
        controller,
        onColorChanged = { if (it.fromUser) color.value = it.color },
        initialColor = color.value,
    )
    // The alpha slider changes the same controller, and its changes reach the state through
    // onColorChanged.
    AlphaSlider(Modifier.fillMaxWidth().height(24.dp), controller)
}

/**
 * Labels are looked up only for options taken from shadows itself, so getValue always finds a
 * label.
 */
@Composable
internal fun ShadowSettingContent(shadowRadius: MutableFloatState) =
    Choices(shadows.map { it.first }, shadowRadius.floatValue, { stringResource(shadows.toMap().getValue(it)) }) { shadowRadius.floatValue = it }

/**
 * The selector is called in its composer-passing form, with the current composer and 0.
 */
@Composable
internal fun FontFamilySettingContent(fontFamily: MutableState<FontFamily>) =
    SubtitleSettingsDialogKt.FontFamilySelector(fontFamily.value, { fontFamily.value = it }, currentComposer, 0)

/**
 * A chosen style replaces the local state only; it is stored on apply.
 */
@Composable
internal fun BorderStyleSettingContent(borderStyle: MutableState<BorderStyle>) =
    SubtitleSettingsDialogKt.BorderStyleSelector(borderStyle.value, { borderStyle.value = it }, currentComposer, 0)

/** One of [options], each a row with its [label]. */
@Composable
private fun <T> Choices(options: List<T>, selected: T, label: @Composable (T) -> String, onSelect: (T) -> Unit) {
    // Selection uses equality with selected, so at most the options equal to it show as selected.
    options.forEach { RadioRow(it == selected, label(it)) { onSelect(it) } }
}

@Composable
private fun RadioRow(selected: Boolean, text: String, onClick: () -> Unit) {
    // The whole row handles the click, which gives a larger touch target than the radio button
    // alone.
    Row(Modifier.fillMaxWidth().selectable(selected, onClick = onClick), verticalAlignment = Alignment.CenterVertically) {
        // A null onClick leaves the radio button display-only, so clicks go to the row.
        RadioButton(selected, null)
        Text(text)
    }
}

object SubtitleSettingsDialogKt {
    fun FontFamilySelector(fontFamily: FontFamily, onSelect: (FontFamily) -> Unit, composer: Composer, changed: Int): Unit =
        restartableGroup(composer, -1_011_020, HomeScreenExternalSyntheticLambda0(0, 9, fontFamily, onSelect)) {
            // Every entry of fontFamilies is a generic family, so the cast succeeds. Each row
            // shows that family's name.
            Choices(fontFamilies.map { it.first }, fontFamily, { (it as GenericFontFamily).name }, onSelect)
        }

    fun BorderStyleSelector(borderStyle: BorderStyle, onSelect: (BorderStyle) -> Unit, composer: Composer, changed: Int): Unit =
        restartableGroup(composer, -1_011_021, HomeScreenExternalSyntheticLambda0(0, 10, borderStyle, onSelect)) {
            // Lists every border style in declaration order, with its localized label.
            Choices(BorderStyle.entries, borderStyle, { stringResource(it.label) }, onSelect)
        }
}
