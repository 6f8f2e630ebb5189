package eu.kanade.tachiyomi.ui.player

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Bookmarks
import androidx.compose.material.icons.outlined.HighQuality
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material.icons.outlined.Pause
import androidx.compose.material.icons.outlined.PlayArrow
import androidx.compose.material.icons.outlined.Subtitles
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import eu.kanade.presentation.browse.FeedScreenLambda3
import eu.kanade.tachiyomi.App
import eu.kanade.tachiyomi.ui.player.cast.CastMiniControllerKt
import eu.kanade.tachiyomi.ui.player.cast.components.CastButton
import eu.kanade.tachiyomi.ui.player.cast.components.CastDevicesDialog
import eu.kanade.tachiyomi.ui.player.controls.DoubleTapToSeekOvals
import eu.kanade.tachiyomi.ui.player.controls.GestureHandler
import eu.kanade.tachiyomi.ui.player.controls.TopLeftPlayerControls
import eu.kanade.tachiyomi.ui.player.controls.components.PlayerUpdatesKt
import eu.kanade.tachiyomi.ui.player.controls.components.panels.PlayerPanel
import eu.kanade.tachiyomi.ui.player.controls.components.sheets.ChaptersSheet
import eu.kanade.tachiyomi.ui.player.controls.components.sheets.MoreSheet
import eu.kanade.tachiyomi.ui.player.controls.components.sheets.PlaybackSpeedSheet
import eu.kanade.tachiyomi.ui.player.controls.components.sheets.QualitySheetKt
import eu.kanade.tachiyomi.ui.player.controls.components.sheets.SubtitleTracksSheet
import eu.kanade.tachiyomi.ui.player.controls.components.sheets.TimePickerDialog
import kotlin.math.abs
import kotlinx.coroutines.delay
import tachiyomi.i18n.MR

/** The player of the episode [episodeId] of the anime [animeId]; push it on the root navigator to play one. */
data class PlayerScreen(val animeId: Long, val episodeId: Long) : Screen {

    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun Content() {
        val app = LocalContext.current.applicationContext as App
        val navigator = LocalNavigator.currentOrThrow
        val viewModel = rememberScreenModel { PlayerViewModel(app, animeId, episodeId) }
        val state by viewModel.state.collectAsState()
        val playback by viewModel.renderer.state.collectAsState()
        val interactionSource = remember { MutableInteractionSource() }
        var timerDialog by remember { mutableStateOf(false) }
        var castDialog by remember { mutableStateOf(false) }
        val composer = currentComposer
        val openSheet = viewModel::showSheet as Function1<Any?, Any?>

        Box(Modifier.fillMaxSize().background(Color.Black)) {
            GestureHandler(viewModel, interactionSource, Modifier.fillMaxSize(), composer, 0)
            if (state.seekAmount != 0) {
                val text = stringResource(MR.strings.player_gesture_seek_indicator.resourceId, abs(state.seekAmount))
                DoubleTapToSeekOvals(state.seekAmount, text, interactionSource, Modifier.fillMaxSize(), composer, 0)
            }
            if (state.controlsShown) {
                CompositionLocalProvider(LocalContentColor provides Color.White) {
                    Row(Modifier.fillMaxWidth().align(Alignment.TopStart), verticalAlignment = Alignment.CenterVertically) {
                        TopLeftPlayerControls(
                            state.animeTitle, state.episodeName, { viewModel.showUpdate("${state.animeTitle}: ${state.episodeName}") },
                            { navigator.pop() }, Modifier.weight(1f), composer, 0,
                        )
                        CastButton(viewModel.cast.castState.value, { castDialog = true }, Modifier, composer, 0)
                        SheetButton(Icons.Outlined.Subtitles, MR.strings.pref_player_subtitle.resourceId) { viewModel.showSheet(Sheets.SubtitleTracks) }
                        SheetButton(Icons.Outlined.HighQuality, MR.strings.pref_hosters.resourceId) { viewModel.showSheet(Sheets.QualityTracks) }
                        SheetButton(Icons.Outlined.MoreVert, MR.strings.label_more.resourceId) { viewModel.showSheet(Sheets.More) }
                    }
                    SheetButton(
                        if (playback.paused) Icons.Outlined.PlayArrow else Icons.Outlined.Pause,
                        if (playback.paused) MR.strings.action_play.resourceId else MR.strings.action_pause.resourceId,
                        Modifier.align(Alignment.Center).size(64.dp),
                        viewModel::togglePause,
                    )
                    Column(Modifier.fillMaxWidth().align(Alignment.BottomStart).padding(8.dp)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(formatTime(playback.position))
                            Slider(
                                playback.position.toFloat(),
                                { viewModel.seekTo(it.toDouble()) },
                                Modifier.weight(1f).padding(horizontal = 8.dp),
                                valueRange = 0f..playback.duration.toFloat().coerceAtLeast(1f),
                            )
                            Text(formatTime(playback.duration))
                        }
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            TextButton(onClick = FeedScreenLambda3(24, openSheet)) { Text("%.2fx".format(playback.speed), color = Color.White) }
                            SheetButton(Icons.Outlined.Bookmarks, MR.strings.player_chapters.resourceId, onClick = FeedScreenLambda3(25, openSheet))
                        }
                    }
                }
            }
            CastMiniControllerKt.CastMiniController(viewModel.cast, Modifier.align(Alignment.BottomCenter), composer, 0)
            state.update?.let { update ->
                PlayerUpdatesKt.TextPlayerUpdate(update, Modifier.align(Alignment.TopCenter).padding(top = 64.dp), composer, 0)
                LaunchedEffect(update) {
                    delay(3000)
                    viewModel.showUpdate(null)
                }
            }
            state.sheet?.let { sheet ->
                Overlay(Alignment.BottomCenter, { viewModel.showSheet(null) }) {
                    when (sheet) {
                        Sheets.PlaybackSpeed -> PlaybackSpeedSheet(playback.speed, viewModel::setSpeed)
                        Sheets.Chapters -> ChaptersSheet(viewModel.video?.timestamps.orEmpty()) {
                            viewModel.seekTo(it)
                            viewModel.showSheet(null)
                        }
                        Sheets.QualityTracks -> QualitySheetKt.QualitySheetHosterContent(
                            state.hosters, state.expandedHosters, state.selectedVideo, viewModel::toggleHoster,
                            viewModel::selectVideo, viewModel.video?.let { state.hosters[state.selectedVideo.first] to it },
                            Modifier, composer, 0, 0,
                        )
                        Sheets.SubtitleTracks -> SubtitleTracksSheet(playback.subtitleTracks, playback.subtitleId, viewModel.renderer::selectSubtitle)
                        Sheets.More -> MoreSheet(state.sleepTimer, { timerDialog = true }, viewModel::showPanel)
                    }
                }
            }
            state.panel?.let { panel ->
                Overlay(Alignment.CenterEnd, { viewModel.showPanel(null) }) {
                    PlayerPanel(panel, playback.properties, viewModel.renderer::setProperty) { viewModel.showPanel(null) }
                }
            }
        }
        if (castDialog) CastDevicesDialog(viewModel.cast) { castDialog = false }
        if (timerDialog) {
            TimePickerDialog({ timerDialog = false }, viewModel::setSleepTimer, Modifier, state.sleepTimer, composer, 0)
        }
    }
}

@Composable
private fun SheetButton(icon: ImageVector, description: Int, modifier: Modifier = Modifier, onClick: () -> Unit) {
    IconButton(onClick = onClick, modifier = modifier) { Icon(icon, stringResource(description)) }
}

/** A sheet or panel over the player at [alignment]; a click beside it closes it. */
@Composable
private fun BoxScope.Overlay(alignment: Alignment, onDismiss: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    Box(Modifier.matchParentSize().background(Color.Black.copy(alpha = 0.4f)).clickable(onClick = onDismiss))
    Surface(Modifier.align(alignment).padding(8.dp), shape = MaterialTheme.shapes.large) {
        Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp), content = content)
    }
}

/** [seconds] as minutes and seconds, with the hours before them when there are any. */
internal fun formatTime(seconds: Double): String {
    val total = seconds.toLong()
    val (h, m, s) = Triple(total / 3600, total % 3600 / 60, total % 60)
    return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%02d:%02d".format(m, s)
}
