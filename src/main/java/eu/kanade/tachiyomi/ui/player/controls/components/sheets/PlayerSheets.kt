package eu.kanade.tachiyomi.ui.player.controls.components.sheets

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimeInput
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.unit.dp
import eu.kanade.presentation.browse.FeedScreenLambda3
import eu.kanade.presentation.browse.SourcesScreenKtLambda6
import eu.kanade.presentation.player.components.SliderItem
import eu.kanade.presentation.util.restartableGroup
import eu.kanade.tachiyomi.animesource.model.Hoster
import eu.kanade.tachiyomi.animesource.model.TimeStamp
import eu.kanade.tachiyomi.animesource.model.Video
import eu.kanade.tachiyomi.ui.player.Panels
import eu.kanade.tachiyomi.ui.player.formatTime
import exh.debug.SettingsDebugScreenExternalSyntheticLambda5
import standin.renderer.VideoRenderer
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

object QualitySheetKt {

    /**
     * The hosters of the episode, each one's videos shown once a click unfolds it ([hosterState]); a click on a video
     * plays it. [selectedVideo] is the hoster and video index that plays, [selectedHoster] the hoster and video
     * themselves. Written in the compiled form its callers use.
     */
    @Suppress("UNCHECKED_CAST")
    fun QualitySheetHosterContent(
        hosterList: List<*>?,
        hosterState: List<*>?,
        selectedVideo: Pair<*, *>?,
        onClickHoster: Function1<*, *>?,
        onClickVideo: Function2<*, *, *>?,
        selectedHoster: Pair<*, *>?,
        modifier: Modifier?,
        composer: Composer?,
        changed: Int,
        defaults: Int,
    ): Unit = restartableGroup(
        composer!!,
        -1_010_010,
        SourcesScreenKtLambda6(hosterList, hosterState, selectedVideo, onClickHoster, onClickVideo, selectedHoster, modifier, changed, defaults),
    ) {
        Column(modifier ?: Modifier) {
            (selectedHoster as Pair<Hoster, Video>?)?.let { (hoster, video) ->
                Text("${hoster.hosterName} · ${video.quality}", style = MaterialTheme.typography.titleMedium)
            }
            if (hosterList.isNullOrEmpty()) Text(stringResource(MR.strings.no_hosters))
            (hosterList as List<Hoster>?).orEmpty().forEachIndexed { hosterIndex, hoster ->
                Row(Modifier.fillMaxWidth().clickable { (onClickHoster as (Int) -> Unit)(hosterIndex) }.padding(vertical = 12.dp)) {
                    Text(hoster.hosterName, Modifier.weight(1f), style = MaterialTheme.typography.titleSmall)
                    val count = hoster.videoList.size
                    Text(pluralStringResource(MR.plurals.hoster_video_count.resourceId, count, count))
                }
                if (hosterState?.getOrNull(hosterIndex) == true) {
                    hoster.videoList.forEachIndexed { videoIndex, video ->
                        Row(
                            Modifier.fillMaxWidth().clickable { (onClickVideo as (Int, Int) -> Unit)(hosterIndex, videoIndex) },
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            RadioButton(selected = selectedVideo == (hosterIndex to videoIndex), onClick = null)
                            Text(video.quality)
                        }
                    }
                }
            }
        }
    }
}

/**
 * A subtitle track in the tracks sheet, marked when its [selection] (its place among the tracks shown) is not -1.
 * Written in the compiled form its callers use.
 */
fun SubtitleTrackRow(title: String, selection: Int, onClick: () -> Unit, modifier: Modifier, composer: Composer, changed: Int): Unit =
    restartableGroup(composer, -1_010_011, SettingsDebugScreenExternalSyntheticLambda5(title, modifier, onClick, selection, 17)) {
        Row(modifier.fillMaxWidth().clickable(onClick = onClick), verticalAlignment = Alignment.CenterVertically) {
            RadioButton(selected = selection != -1, onClick = null)
            Text(title)
        }
    }

/**
 * The sleep timer's dialog: hours and minutes from now to pause at (the [remainingTime] in seconds while one runs),
 * and the cancel of a running timer. [onTimeSelect] gets the seconds, 0 to cancel. Written in the compiled form its
 * callers use.
 */
fun TimePickerDialog(
    onDismissRequest: () -> Unit,
    onTimeSelect: (Int) -> Unit,
    modifier: Modifier,
    remainingTime: Int,
    composer: Composer,
    changed: Int,
): Unit = restartableGroup(
    composer,
    -1_010_012,
    SettingsDebugScreenExternalSyntheticLambda5(onDismissRequest, onTimeSelect, modifier as Modifier.Companion, remainingTime, 0),
) {
    val state = rememberTimePickerState(remainingTime / 3600, remainingTime % 3600 / 60, is24Hour = true)
    AlertDialog(
        onDismissRequest = onDismissRequest,
        modifier = modifier,
        title = { Text(stringResource(MR.strings.timer_picker_enter_timer)) },
        text = { TimeInput(state) },
        confirmButton = {
            TextButton(
                onClick = {
                    onTimeSelect(state.hour * 3600 + state.minute * 60)
                    onDismissRequest()
                },
            ) {
                Text(stringResource(MR.strings.action_ok))
            }
        },
        dismissButton = {
            TextButton(
                onClick = {
                    if (remainingTime > 0) onTimeSelect(0)
                    onDismissRequest()
                },
            ) {
                Text(stringResource(if (remainingTime > 0) MR.strings.timer_cancel_timer else MR.strings.action_cancel))
            }
        },
    )
}

/** The playback speed: a slider and the usual speeds. */
@Composable
fun PlaybackSpeedSheet(speed: Float, onSpeedChange: (Float) -> Unit) {
    SliderItem(stringResource(MR.strings.player_speed), speed, "%.2fx".format(speed), onSpeedChange, 0.25f..4f)
    Row {
        listOf(0.5f, 1f, 1.5f, 2f).forEach { TextButton(onClick = { onSpeedChange(it) }) { Text("${it}x") } }
    }
}

/** The parts of the video; a click seeks to one. */
@Composable
fun ChaptersSheet(timestamps: List<TimeStamp>, onSeek: (Double) -> Unit) {
    timestamps.forEach { stamp ->
        Row(Modifier.fillMaxWidth().clickable { onSeek(stamp.start) }.padding(vertical = 12.dp)) {
            Text(stamp.name, Modifier.weight(1f))
            Text(formatTime(stamp.start))
        }
    }
}

/** The video's subtitle tracks and "off"; a click shows one. */
@Composable
fun SubtitleTracksSheet(tracks: List<VideoRenderer.Track>, selectedId: Int?, onSelect: (Int?) -> Unit) {
    val composer = currentComposer
    SubtitleTrackRow(stringResource(MR.strings.player_sheets_tracks_off), if (selectedId == null) 0 else -1, { onSelect(null) }, Modifier, composer, 0)
    tracks.forEach { SubtitleTrackRow(it.title, if (it.id == selectedId) 0 else -1, { onSelect(it.id) }, Modifier, composer, 0) }
}

/** The sleep timer, and the panels: video filters, subtitle settings, subtitle delay and audio delay. */
@Composable
fun MoreSheet(sleepTimer: Int, onTimerClick: () -> Unit, onOpenPanel: (Panels?) -> Unit) {
    @Suppress("UNCHECKED_CAST")
    val open = onOpenPanel as Function1<Any?, Any?>
    TextButton(onClick = onTimerClick) {
        Text(stringResource(MR.strings.timer_title) + if (sleepTimer > 0) " · " + formatTime(sleepTimer.toDouble()) else "")
    }
    TextButton(onClick = FeedScreenLambda3(26, open)) { Text(stringResource(MR.strings.player_sheets_filters_title)) }
    TextButton(onClick = FeedScreenLambda3(27, open)) { Text(stringResource(MR.strings.player_sheets_subtitles_settings_title)) }
    TextButton(onClick = FeedScreenLambda3(28, open)) { Text(stringResource(MR.strings.player_sheets_sub_delay_title)) }
    TextButton(onClick = FeedScreenLambda3(29, open)) { Text(stringResource(MR.strings.player_sheets_audio_delay_title)) }
}
