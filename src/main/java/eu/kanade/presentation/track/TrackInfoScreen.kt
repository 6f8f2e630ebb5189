/*
 * Lets the user link an anime to a tracker and set its score. TrackInfoScreen watches the anime's
 * sync rows as a flow and picks the row for this tracker. With no login it shows email and
 * password fields; with a bound track it shows the track and its score; otherwise it offers a
 * tracker search whose selected result is bound and saved. SearchResultItem draws the results,
 * TrackScoreSelector picks the score, and Anime_syncQueries.save inserts or updates a track by its
 * id. Tracker and database work runs through one helper on the IO dispatcher, which shows a toast
 * on failure.
 */
package eu.kanade.presentation.track

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import cafe.adriel.voyager.core.screen.Screen
import eu.kanade.presentation.more.settings.SettingsDialog
import eu.kanade.presentation.more.settings.SettingsScaffold
import eu.kanade.presentation.util.formattedMessage
import eu.kanade.presentation.util.restartableGroup
import eu.kanade.tachiyomi.App
import eu.kanade.tachiyomi.data.track.model.TrackSearch
import eu.kanade.tachiyomi.ui.home.HomeScreenExternalSyntheticLambda4
import eu.kanade.tachiyomi.util.system.toast
import exh.debug.SettingsDebugScreenExternalSyntheticLambda4
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import standin.tracker.StandInTracker
import tachiyomi.data.Anime_syncQueries
import tachiyomi.data.manga.MangaMapper
import tachiyomi.domain.track.model.Track
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

object TrackerSearchKt {

    /**
     * A tracker's search result: title, episodes and summary, highlighted when [selected]. Written in the compiled form
     * its callers use; its restart scope goes to HomeScreenExternalSyntheticLambda4 (branch 4).
     */
    fun SearchResultItem(trackSearch: TrackSearch, selected: Boolean, onClick: () -> Unit, composer: Composer, changed: Int) {
        restartableGroup(
            composer,
            -1_012_160,
            HomeScreenExternalSyntheticLambda4(0, 4, trackSearch, onClick, selected),
        ) {
            // The first argument of ListItemDefaults.colors is the container colour, so selection
            // tints only the background. The supporting line shows the episode count and summary,
            // capped at two lines.
            ListItem(
                { Text(trackSearch.title) },
                Modifier.selectable(selected, onClick = onClick),
                supportingContent = { Text("${trackSearch.totalEpisodes} · ${trackSearch.summary}", maxLines = 2) },
                colors = ListItemDefaults.colors(
                    if (selected) MaterialTheme.colorScheme.secondaryContainer else MaterialTheme.colorScheme.surface,
                ),
            )
        }
    }
}

/**
 * Chooses a score among [selections], [selection] being the one chosen so far ([onSelectionChange] gets each choice);
 * OK runs [onConfirm]. Written in the compiled form its callers use; its restart scope goes to
 * SettingsDebugScreenExternalSyntheticLambda4 (branch 9).
 */
fun TrackScoreSelector(
    selection: String,
    onSelectionChange: (Any?) -> Unit,
    selections: ImmutableList<*>,
    onConfirm: () -> Unit,
    onDismissRequest: () -> Unit,
    composer: Composer,
    changed: Int,
) {
    restartableGroup(
        composer,
        -1_012_161,
        SettingsDebugScreenExternalSyntheticLambda4(selection, onSelectionChange, selections, onConfirm, onDismissRequest, changed, 9),
    ) {
        // OK goes to onConfirm and dismissal to onDismissRequest. Choosing a row only reports the
        // selection, so nothing is saved until the caller acts on OK.
        SettingsDialog(stringResource(MR.strings.score), onDismissRequest, onConfirm) {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                // Matching uses ==, so only String elements can show as chosen. The element
                // itself, not its text, goes to onSelectionChange, and TrackInfoScreen casts it
                // back to String.
                selections.forEach { score ->
                    val modifier = Modifier.selectable(score == selection) { onSelectionChange(score) }
                    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
                        // A null onClick leaves clicks to the row's selectable, so the whole row
                        // is one target.
                        RadioButton(score == selection, null)
                        Text("$score")
                    }
                }
            }
        }
    }
}

/**
 * The anime's tracking, from the anime screen: once signed in to the tracker, a search of the tracker (for the anime's
 * title at first), a result bound as the anime's track, and then the track's score.
 */
data class TrackInfoScreen(val animeId: Long) : Screen {

    @Composable
    override fun Content() {
        val app = LocalContext.current.applicationContext as App
        val queries = app.database.anime_syncQueries
        // Remembered without keys, so one tracker instance serves the screen for as long as it
        // stays in composition.
        val tracker = remember { StandInTracker(app.preferences) }
        // The query flow emits again whenever the sync table changes, so a bind or a score save
        // shows here without a manual refresh. The first row with this tracker's id is used. Null
        // means both "not bound" and "not loaded yet".
        val track by remember {
            queries.getTracksByAnimeId(animeId, ::Track).asFlow().mapToList(Dispatchers.IO)
                .map { tracks -> tracks.firstOrNull { it.trackerId == tracker.id } }
        }.collectAsState(null)
        // Read once from the tracker; after that, only the login button changes it.
        var loggedIn by remember { mutableStateOf(tracker.isLoggedIn) }
        // executeAsOne throws unless exactly one anime row has animeId.
        val title = remember { app.database.animesQueries.getAnimeById(animeId, MangaMapper::mapManga).executeAsOne().title }
        // The search field starts with the anime's title and is free text after that.
        var query by remember { mutableStateOf(title) }
        var results by remember { mutableStateOf(emptyList<TrackSearch>()) }
        var selected by remember { mutableStateOf<TrackSearch?>(null) }
        // A non-null value opens the score dialog, holding the score being chosen as text.
        var score by remember { mutableStateOf<String?>(null) }
        val scope = rememberCoroutineScope()
        // Runs off the main thread; a failure (the tracker refusing, say) is shown.
        val io: (() -> Unit) -> Unit = { block ->
            scope.launch(Dispatchers.IO) {
                // Only Exception is caught. The toast is posted on the main dispatcher because the
                // block ran on IO.
                try { block() } catch (e: Exception) { withContext(Dispatchers.Main) { app.toast(e.formattedMessage) } }
            }
        }
        SettingsScaffold(stringResource(MR.strings.track), tracker.name, null) { contentPadding ->
            LazyColumn(contentPadding = contentPadding) {
                // Copied to a local because a delegated property cannot be smart cast; the local
                // stays non-null inside the item lambda.
                val bound = track
                // Branch order matters: the login form comes first, so a signed-out user sees it
                // even when a track row exists.
                when {
                    !loggedIn -> item {
                        var email by remember { mutableStateOf("") }
                        var password by remember { mutableStateOf("") }
                        Column(Modifier.padding(8.dp)) {
                            OutlinedTextField(email, { email = it }, label = { Text(stringResource(MR.strings.email)) })
                            OutlinedTextField(password, { password = it }, label = { Text(stringResource(MR.strings.password)) })
                            // login runs directly in the click handler, not through io. loggedIn
                            // becomes true only after login returns without throwing.
                            val login = { tracker.login(email, password); loggedIn = true }
                            // Enabled only while both fields hold non-blank text.
                            Button(login, enabled = email.isNotBlank() && password.isNotBlank()) {
                                Text(stringResource(MR.strings.login))
                            }
                        }
                    }
                    bound != null -> item {
                        ListItem({ Text(bound.title) }, supportingContent = { Text(bound.remoteUrl) })
                        // A tap opens the score dialog preset to the stored score cut to an Int,
                        // so a stored 7.5 shows as "7".
                        ListItem(
                            { Text(stringResource(MR.strings.score)) },
                            Modifier.clickable { score = "${bound.score.toInt()}" },
                            trailingContent = { Text("${bound.score.toInt()}") },
                        )
                    }
                    else -> {
                        // The search replaces the results and clears the selection once the
                        // tracker answers, so a result chosen from an earlier search is no longer
                        // selected for binding.
                        item {
                            OutlinedTextField(
                                query, { query = it }, Modifier.padding(8.dp), singleLine = true,
                                trailingIcon = {
                                    IconButton({ io { results = tracker.search(query); selected = null } }) {
                                        Icon(Icons.Outlined.Search, stringResource(MR.strings.action_search))
                                    }
                                },
                            )
                        }
                        items(results) { result ->
                            TrackerSearchKt.SearchResultItem(result, result == selected, { selected = result }, currentComposer, 0)
                        }
                        item {
                            // Copied so the enabled check and the click read the same value. The
                            // !! below holds because the button is disabled while the value is
                            // null.
                            val result = selected
                            val bind = {
                                with(result!!) {
                                    // The first argument, 0, is the id, which makes save insert a
                                    // new row. The score starts at 0.0.
                                    val new = Track(0, animeId, tracker.id, remoteId, null, this.title, 0.0, totalEpisodes, 0, 0.0, trackingUrl, 0, 0, false)
                                    // The row stored is the tracker's bind result, not this
                                    // object. Once it is saved, the tracks flow emits it and the
                                    // screen switches to the bound view.
                                    io { queries.save(tracker.bind(new)) }
                                }
                            }
                            Button(bind, Modifier.padding(8.dp), enabled = result != null) {
                                Text(stringResource(MR.strings.action_track))
                            }
                        }
                    }
                }
            }
        }
        // Placed outside the scaffold, so the dialog shows over whichever branch is on screen
        // while score is non-null.
        score?.let { selection ->
            // The score is sent from the track as stored, so that a change made meanwhile is kept.
            val setScore = {
                io { queries.save(tracker.update(queries.getTrackById(track!!.id, ::Track).executeAsOne().copy(score = selection.toDouble()))) }
            }
            // Each choice replaces score through a cast to String, so tracker.scores must hold
            // Strings. The text becomes a Double, so "8" is stored as 8.0. Text that is not a
            // number throws inside io and is shown as a toast. Dismissing sets score to null,
            // which removes the dialog.
            TrackScoreSelector(selection, { score = it as String }, tracker.scores, { setScore() }, { score = null }, currentComposer, 0)
        }
    }
}

/** Stores [track]: as a new row when it has none yet, else over its row. */
fun Anime_syncQueries.save(track: Track) = with(track) {
    // Id 0 marks a track never stored, as TrackInfoScreen builds it. Any other id updates the row
    // with that id, passed last, so a track with id 42 is rewritten in place.
    if (id == 0L) {
        insert(
            mangaId, trackerId, remoteId, libraryId, title, lastChapterRead, totalChapters, status, score, remoteUrl, startDate,
            finishDate, private,
        )
    } else {
        update(
            mangaId, trackerId, remoteId, libraryId, title, lastChapterRead, totalChapters, status, score, remoteUrl, startDate,
            finishDate, private, id,
        )
    }
}
