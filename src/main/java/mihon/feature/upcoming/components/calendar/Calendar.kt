/*
 * Shows the upcoming screen. UpcomingScreen reads the library's ongoing anime with a next update
 * from today on and pairs each anime with a local date. It puts a month header, a CalendarGrid and
 * the list of those anime into one LazyColumn. CalendarGrid lays the month out in Monday-first
 * weeks and draws each day with CalendarDay, passing how many anime fall on it. A click on a
 * marked day goes back up to UpcomingScreen, which scrolls the list to that day's first anime; the
 * arrows only change the month held in state.
 */
package mihon.feature.upcoming.components.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import eu.kanade.presentation.more.settings.SettingsScaffold
import eu.kanade.presentation.util.restartableGroup
import eu.kanade.tachiyomi.App
import eu.kanade.tachiyomi.animesource.model.SAnime
import eu.kanade.tachiyomi.ui.manga.MangaScreen
import exh.debug.SettingsDebugScreenExternalSyntheticLambda5
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.toPersistentMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import tachiyomi.data.manga.MangaMapper
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

/**
 * The month [yearMonth], Monday first, each day marked by the number of anime [events] expects on it (a map of
 * LocalDate to Int); a marked day's click goes to [onDayClick] with its date. Written in the compiled form its callers
 * use; its restart scope goes to SettingsDebugScreenExternalSyntheticLambda5 (branch 19).
 */
fun CalendarGrid(yearMonth: YearMonth, events: PersistentMap<*, *>, onDayClick: (Any?) -> Unit, composer: Composer, changed: Int) {
    restartableGroup(composer, -1_012_150, SettingsDebugScreenExternalSyntheticLambda5(yearMonth, events, onDayClick, changed, 19)) {
        // Counts the blank cells before day 1. DayOfWeek ordinals start at MONDAY = 0, so a month
        // that starts on a Wednesday gets 2 blanks.
        val offset = yearMonth.atDay(1).dayOfWeek.ordinal
        // There are (offset + length + 6) / 7 rows, which is the ceiling of (offset + length) / 7.
        // A 31-day month with offset 2 gives 39 / 7 = 5 weeks. Each cell gets day = week * 7 +
        // weekday - offset, so in week 0 cell 1 is -1 and cell 3 is day 1.
        Column {
            Row {
                // DayOfWeek.entries run from Monday to Sunday, the same order the cells below use,
                // so the headers and the days line up.
                DayOfWeek.entries.forEach {
                    Text(it.getDisplayName(TextStyle.SHORT, Locale.getDefault()), Modifier.weight(1f), textAlign = TextAlign.Center)
                }
            }
            (0 until (offset + yearMonth.lengthOfMonth() + 6) / 7).forEach { week ->
                Row {
                    (1..7).forEach { weekday ->
                        val day = week * 7 + weekday - offset
                        // Cells before day 1 and after the last day fall outside this range. They
                        // become empty boxes of the same weight, which keeps all seven columns
                        // equal.
                        if (day in 1..yearMonth.lengthOfMonth()) {
                            val date = yearMonth.atDay(day)
                            // A date missing from events counts as 0, which draws no dot and
                            // leaves the day unclickable. The click lambda captures this cell's
                            // own date.
                            CalendarDay(date, events[date] as Int? ?: 0, { onDayClick(date) }, Modifier.weight(1f), currentComposer, 0)
                        } else {
                            Box(Modifier.weight(1f))
                        }
                    }
                }
            }
        }
    }
}

/**
 * The day [date], with a dot when [events] anime are expected on it; only then does it take clicks. Written in the
 * compiled form its callers use; its restart scope goes to SettingsDebugScreenExternalSyntheticLambda5 (branch 18).
 */
fun CalendarDay(date: LocalDate, events: Int, onDayClick: () -> Unit, modifier: Modifier, composer: Composer, changed: Int) {
    restartableGroup(composer, -1_012_151, SettingsDebugScreenExternalSyntheticLambda5(date, modifier, onDayClick, events, 18)) {
        // aspectRatio(1f) keeps each cell square at its row-weighted width. The click is disabled
        // when no anime fall on the day, so onDayClick only fires for dates that are in the events
        // map.
        Column(
            modifier.aspectRatio(1f).clickable(enabled = events > 0, onClick = onDayClick),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("${date.dayOfMonth}", Modifier.padding(top = 4.dp))
            // Only whether there are events shows, as one 6 dp dot in the theme's primary colour;
            // a day with 3 anime looks the same as a day with 1.
            if (events > 0) Box(Modifier.size(6.dp).background(MaterialTheme.colorScheme.primary, CircleShape))
        }
    }
}

/**
 * The library's ongoing anime that expect their next episode from today on, from the More tab: a month's calendar marks
 * their days (a marked day's click scrolls to its anime), and the months change with the arrows.
 */
object UpcomingScreen : Screen {

    @Composable
    override fun Content() {
        // The cast requires the application class to be App, whose database supplies the query
        // below; any other Application class throws ClassCastException.
        val app = LocalContext.current.applicationContext as App
        val navigator = LocalNavigator.currentOrThrow
        val zone = ZoneId.systemDefault()
        // remember has no keys, so the flow and startOfDay are built once, when the screen first
        // composes.
        val upcoming by remember {
            // Local midnight of today in the system zone, as epoch milliseconds, is the lower
            // bound passed to getUpcomingAnime together with the ONGOING status.
            val startOfDay = LocalDate.now().atStartOfDay(zone).toInstant().toEpochMilli()
            // asFlow re-runs the query whenever its tables are notified, and mapToList reads it on
            // Dispatchers.IO. Each anime is then paired with its nextUpdate turned into a local
            // date; nextUpdate is asserted non-null.
            app.database.animesQueries.getUpcomingAnime(startOfDay, listOf(SAnime.ONGOING.toLong()), MangaMapper::mapManga)
                .asFlow().mapToList(Dispatchers.IO).map { list -> list.map { it to Instant.ofEpochMilli(it.nextUpdate!!).atZone(zone).toLocalDate() } }
        }.collectAsState(emptyList())
        // dates keeps the list's order, so entry i here is list item i + 1, after the header item.
        val dates = upcoming.map { it.second }
        // The shown month starts at the current one and lives only in remembered state.
        var month by remember { mutableStateOf(YearMonth.now()) }
        val listState = rememberLazyListState()
        val scope = rememberCoroutineScope()
        SettingsScaffold(stringResource(MR.strings.label_upcoming), null, null) { contentPadding ->
            LazyColumn(state = listState, contentPadding = contentPadding) {
                item {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        IconButton({ month = month.minusMonths(1) }) {
                            Icon(Icons.AutoMirrored.Outlined.KeyboardArrowLeft, stringResource(MR.strings.upcoming_calendar_prev))
                        }
                        Text("${month.month} ${month.year}", Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
                        IconButton({ month = month.plusMonths(1) }) {
                            Icon(Icons.AutoMirrored.Outlined.KeyboardArrowRight, stringResource(MR.strings.upcoming_calendar_next))
                        }
                    }
                    // Counts anime per date: dates [Mar 3, Mar 3, Mar 5] give {Mar 3: 2, Mar 5:
                    // 1}. The map is rebuilt whenever this item recomposes.
                    val events = dates.groupingBy { it }.eachCount().toPersistentMap()
                    // indexOf finds the first anime on the clicked date, and the + 1 skips the
                    // header item at index 0. The scroll animates in the screen's coroutine scope.
                    CalendarGrid(month, events, { scope.launch { listState.animateScrollToItem(1 + dates.indexOf(it)) } }, currentComposer, 0)
                }
                // Each row shows the title and date, and a click opens the anime's MangaScreen by
                // its id.
                items(upcoming) { (anime, date) ->
                    ListItem({ Text(anime.title) }, Modifier.clickable { navigator.push(MangaScreen(anime.id)) }, supportingContent = { Text("$date") })
                }
            }
        }
    }
}
