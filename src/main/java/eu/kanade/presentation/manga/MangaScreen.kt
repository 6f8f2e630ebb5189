package eu.kanade.presentation.manga

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.outlined.ArrowDownward
import androidx.compose.material.icons.outlined.ArrowUpward
import androidx.compose.material.icons.outlined.BookmarkAdd
import androidx.compose.material.icons.outlined.BookmarkRemove
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.DoneAll
import androidx.compose.material.icons.outlined.DoneOutline
import androidx.compose.material.icons.outlined.Download
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material.icons.outlined.FilterList
import androidx.compose.material.icons.outlined.Flag
import androidx.compose.material.icons.outlined.FlipToBack
import androidx.compose.material.icons.outlined.HourglassEmpty
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material.icons.outlined.OutlinedFlag
import androidx.compose.material.icons.outlined.Public
import androidx.compose.material.icons.outlined.RemoveDone
import androidx.compose.material.icons.outlined.SelectAll
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material.icons.outlined.Sync
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TriStateCheckbox
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.unit.dp
import dev.chrisbanes.haze.HazeState
import dev.icerock.moko.resources.StringResource
import eu.kanade.presentation.components.UpButton
import eu.kanade.presentation.manga.components.ChapterDownloadIndicator
import eu.kanade.presentation.manga.components.ChapterHeaderKt
import eu.kanade.presentation.manga.components.CheckboxRow
import eu.kanade.presentation.manga.components.ConfirmDialog
import eu.kanade.presentation.manga.components.ExpandableMangaDescription
import eu.kanade.presentation.manga.components.MangaActionButton
import eu.kanade.presentation.manga.components.MangaAndSourceTitlesLarge
import eu.kanade.presentation.manga.components.MangaAndSourceTitlesSmall
import eu.kanade.presentation.manga.components.MangaInfoHeaderToggleLambda
import eu.kanade.presentation.manga.components.MangaNotesSectionKt
import eu.kanade.presentation.manga.components.MissingCount
import eu.kanade.presentation.manga.components.localDate
import eu.kanade.presentation.util.restartableGroup
import eu.kanade.tachiyomi.data.download.DownloadState
import eu.kanade.tachiyomi.ui.manga.ChapterList
import eu.kanade.tachiyomi.ui.manga.EpisodeFlags
import eu.kanade.tachiyomi.ui.manga.MangaScreenModel
import java.text.DecimalFormat
import java.time.Instant
import tachiyomi.domain.library.service.LibraryPreferences.ChapterSwipeAction
import tachiyomi.domain.manga.model.Manga
import tachiyomi.i18n.MR
import tachiyomi.i18n.ank.AMR
import tachiyomi.presentation.core.i18n.stringResource

/** What a row of the anime screen's list shows: its content type. */
enum class MangaScreenItem { EPISODE }

/**
 * The anime screen: the large layout on a wide window ([isTabletUi]), else the small one ([MangaScreenContentLayout]).
 * The callbacks are named by their places (see [MangaScreenContent] for what each does); the layouts take one more, c16,
 * made here: it copies a text to the clipboard. So c9 to c16 here are c8 to c15 there.
 */
@Suppress("UNCHECKED_CAST")
fun MangaScreen(
    state: MangaScreenModel.State.Success, snackbarHostState: SnackbarHostState, nextUpdate: Instant,
    isTabletUi: Boolean, swipeStartAction: ChapterSwipeAction, swipeEndAction: ChapterSwipeAction, flag6: Boolean,
    flag7: Boolean, flag8: Boolean, c9: () -> Unit, c10: (Any?, Any?) -> Unit, c11: (Any?, Any?) -> Unit,
    c12: () -> Unit, c13: () -> Unit, c14: () -> Unit, c15: () -> Unit, c16: (Any?) -> Unit, c17: () -> Unit,
    c18: () -> Unit, c19: () -> Unit, c20: (Any?, Any?) -> Unit, c21: () -> Unit, c22: () -> Unit, c23: (Any?) -> Unit,
    c24: () -> Unit, c25: () -> Unit, c26: () -> Unit, c27: () -> Unit, c28: () -> Unit, c29: () -> Unit,
    c30: () -> Unit, c31: () -> Unit, c32: () -> Unit, c33: () -> Unit, c34: (Any?, Any?) -> Unit,
    c35: (Any?, Any?) -> Unit, c36: (Any?, Any?) -> Unit, c37: (Any?) -> Unit, c38: (Any?) -> Unit,
    c39: (Any?, Any?) -> Unit, c40: (Any?, Any?, Any?, Any?) -> Unit, c41: (Any?) -> Unit, c42: () -> Unit,
    c43: (Any?, Any?, Any?) -> Unit, c44: () -> Unit, c45: () -> Unit, c46: (Any?) -> Unit, c47: (Any?) -> Unit,
    c48: (Any?) -> Unit, c49: () -> Unit, c50: (Any?) -> Unit, coverRatio: MutableFloatState, hazeState: HazeState,
    composer: Composer, changed: Int,
) {
    restartableGroup(
        composer,
        -1_000_900,
        MangaScreenLambda15(
            state, snackbarHostState, nextUpdate, isTabletUi, swipeStartAction, swipeEndAction, flag6, flag7, flag8, c9,
            c10, c11, c12, c13, c14, c15, c16, c17, c18, c19, c20, c21, c22, c23, c24, c25, c26, c27, c28, c29, c30,
            c31, c32, c33, c34, c35, c36, c37, c38, c39, c40, c41, c42, c43, c44, c45, c46, c47, c48, c49, c50,
            coverRatio, hazeState, changed,
        ),
    ) {
        val copy = MangaScreenLambda14(LocalContext.current, 0) as (Any?) -> Unit
        MangaScreenContentLayout(
            state, snackbarHostState, nextUpdate, swipeStartAction, swipeEndAction, flag6, flag7, flag8, c9, c10, c11,
            c12, c13, c14, c15, c16, copy, c17, c18, c19, c20, c21, c22, c23, c24, c25, c26, c27, c28, c29, c30, c31,
            c32, c33, c34, c35, c36, c37, c38, c39, c40, c41, c42, c43, c44, c45, c46, c47, c48, c49, c50, coverRatio,
            hazeState, 0, 0, if (isTabletUi) 1 else 0,
        ).invoke(currentComposer, 0)
    }
}

fun MangaScreenSmallImpl(
    success: MangaScreenModel.State.Success, snackbarHostState: SnackbarHostState, instant: Instant?,
    swipeStartAction: ChapterSwipeAction, swipeEndAction: ChapterSwipeAction, flag5: Boolean, flag6: Boolean,
    flag7: Boolean, c8: () -> Unit, c9: (Any?, Any?) -> Unit, c10: (Any?, Any?) -> Unit, c11: () -> Unit,
    c12: () -> Unit, c13: () -> Unit, c14: () -> Unit, c15: (Any?) -> Unit, c16: (Any?) -> Unit, c17: () -> Unit,
    c18: () -> Unit, c19: () -> Unit, c20: (Any?, Any?) -> Unit, c21: () -> Unit, c22: () -> Unit, c23: (Any?) -> Unit,
    c24: () -> Unit, c25: () -> Unit, c26: () -> Unit, c27: () -> Unit, c28: () -> Unit, c29: () -> Unit,
    c30: () -> Unit, c31: () -> Unit, c32: () -> Unit, c33: () -> Unit, c34: (Any?, Any?) -> Unit,
    c35: (Any?, Any?) -> Unit, c36: (Any?, Any?) -> Unit, c37: (Any?) -> Unit, c38: (Any?) -> Unit,
    c39: (Any?, Any?) -> Unit, c40: (Any?, Any?, Any?, Any?) -> Unit, c41: (Any?) -> Unit, c42: () -> Unit,
    c43: (Any?, Any?, Any?) -> Unit, c44: () -> Unit, c45: () -> Unit, c46: (Any?) -> Unit, c47: (Any?) -> Unit,
    c48: (Any?) -> Unit, c49: () -> Unit, c50: (Any?) -> Unit, ratio: MutableFloatState, hazeState: HazeState,
    composer: Composer, changed: Int, changed1: Int,
) {
    val layout = MangaScreenContentLayout(
        success, snackbarHostState, instant, swipeStartAction, swipeEndAction, flag5, flag6, flag7, c8, c9, c10, c11,
        c12, c13, c14, c15, c16, c17, c18, c19, c20, c21, c22, c23, c24, c25, c26, c27, c28, c29, c30, c31, c32, c33,
        c34, c35, c36, c37, c38, c39, c40, c41, c42, c43, c44, c45, c46, c47, c48, c49, c50, ratio, hazeState, changed,
        changed1, 0,
    )
    restartableGroup(composer, -1_000_901, layout) { MangaScreenContent(layout, wide = false) }
}

/** The layout of a wide window: the anime's details beside its episodes, which the bottom bar spans half of. */
fun MangaScreenLargeImpl(
    success: MangaScreenModel.State.Success, snackbarHostState: SnackbarHostState, instant: Instant?,
    swipeStartAction: ChapterSwipeAction, swipeEndAction: ChapterSwipeAction, flag5: Boolean, flag6: Boolean,
    flag7: Boolean, c8: () -> Unit, c9: (Any?, Any?) -> Unit, c10: (Any?, Any?) -> Unit, c11: () -> Unit,
    c12: () -> Unit, c13: () -> Unit, c14: () -> Unit, c15: (Any?) -> Unit, c16: (Any?) -> Unit, c17: () -> Unit,
    c18: () -> Unit, c19: () -> Unit, c20: (Any?, Any?) -> Unit, c21: () -> Unit, c22: () -> Unit, c23: (Any?) -> Unit,
    c24: () -> Unit, c25: () -> Unit, c26: () -> Unit, c27: () -> Unit, c28: () -> Unit, c29: () -> Unit,
    c30: () -> Unit, c31: () -> Unit, c32: () -> Unit, c33: () -> Unit, c34: (Any?, Any?) -> Unit,
    c35: (Any?, Any?) -> Unit, c36: (Any?, Any?) -> Unit, c37: (Any?) -> Unit, c38: (Any?) -> Unit,
    c39: (Any?, Any?) -> Unit, c40: (Any?, Any?, Any?, Any?) -> Unit, c41: (Any?) -> Unit, c42: () -> Unit,
    c43: (Any?, Any?, Any?) -> Unit, c44: () -> Unit, c45: () -> Unit, c46: (Any?) -> Unit, c47: (Any?) -> Unit,
    c48: (Any?) -> Unit, c49: () -> Unit, c50: (Any?) -> Unit, ratio: MutableFloatState, hazeState: HazeState,
    composer: Composer, changed: Int, changed1: Int,
) {
    val layout = MangaScreenContentLayout(
        success, snackbarHostState, instant, swipeStartAction, swipeEndAction, flag5, flag6, flag7, c8, c9, c10, c11,
        c12, c13, c14, c15, c16, c17, c18, c19, c20, c21, c22, c23, c24, c25, c26, c27, c28, c29, c30, c31, c32, c33,
        c34, c35, c36, c37, c38, c39, c40, c41, c42, c43, c44, c45, c46, c47, c48, c49, c50, ratio, hazeState, changed,
        changed1, 1,
    )
    restartableGroup(composer, -1_000_902, layout) { MangaScreenContent(layout, wide = true) }
}

/**
 * Both layouts. The fields of [a] that the screen reads: callback8 back, 9 open an episode (episode, alt), 10 download
 * action (items, action), 11 library, 12 WebView, 13 share, 15 search a tag, 16 copy a text, 17 episode settings,
 * 14 tracking, 18 refresh, 19 migrate, 20 search a name (text, global), 21 notes, 22 fetch interval, 23 mark previous
 * as seen, 24 invert the selection, 25 merged settings, 26 recommendations, 34/35/36 bookmark/seen/fillermark (episodes, value), 37 delete
 * downloads, 38 select all or none, 39 swipe (item, action), 40 select (item, selected, by user, long press);
 * flag5 shows the fetch interval. The other callbacks and flags, and the haze state, are not read.
 */
@Suppress("UNCHECKED_CAST")
@Composable
private fun MangaScreenContent(a: MangaScreenContentLayout, wide: Boolean) {
    val state = a.success
    val manga = state.manga
    val chapters = state.chapters
    val selected = chapters.filter { it.selected }
    val anySelected = remember(chapters) { derivedStateOf(MangaScreenLambda16(0, chapters) as () -> Boolean) }
    val onBack = MangaScreenLambda17(a.callback38, a.callback8, anySelected, 0) as () -> Unit
    BackHandler(onBack = onBack)
    var titleExpanded by rememberSaveable { mutableStateOf(false) }
    val showNumber = manga.chapterFlags and EpisodeFlags.SHOW_NUMBER != 0L
    val header: LazyListScope.() -> Unit = {
        item("info") {
            val sourceName = state.source?.name ?: manga.source.toString()
            val onExpand = { it: Any? -> titleExpanded = it as Boolean }
            if (wide) {
                MangaAndSourceTitlesLarge(160f, manga, sourceName, titleExpanded, {}, a.callback20, a.callback16, {}, onExpand, a.floatState, false, currentComposer, 0)
            } else {
                MangaAndSourceTitlesSmall(
                    100f, manga, sourceName, titleExpanded, {}, a.callback20, a.callback16, {}, onExpand, a.floatState, state.isRefreshing, true,
                    currentComposer, 0,
                )
            }
        }
        item("description") {
            val description = manga.description.orEmpty()
            val actions: @Composable () -> Unit = { ActionRow(a) }
            ExpandableMangaDescription(
                false, description, { a.callback16(description) }, manga.genre.orEmpty().joinToString(), a.callback15, a.callback16, {},
                actions as Function2<Any?, Any?, Unit>, Modifier, currentComposer, 0,
            )
        }
        item("notes") { MangaNotesSectionKt.MangaNotesSection(0, currentComposer, Modifier, manga.notes, a.callback21, false) }
        item("header") {
            val missing = state.chapterListItems.sumOf { (it as? ChapterList.MissingCount)?.count ?: 0 }
            ChapterHeaderKt.ChapterHeader(!anySelected.value, chapters.size, missing, a.callback17, Modifier, currentComposer, 0)
        }
    }
    val episodes: LazyListScope.() -> Unit = {
        items(state.chapterListItems, MangaScreenLambda12(0) as (ChapterList) -> Any, MangaScreenLambda12(9) as (ChapterList) -> Any?) { row ->
            when (row) {
                is ChapterList.MissingCount -> MissingCount(row.count, Modifier.padding(horizontal = 16.dp, vertical = 4.dp))
                is ChapterList.Item -> EpisodeRow(row, a, anySelected.value, showNumber)
            }
        }
    }
    Scaffold(
        topBar = { Toolbar(a, selected.size, onBack) },
        bottomBar = {
            SharedMangaBottomActionMenu(
                selected, a.callback34, a.callback35, a.callback36, a.callback10, a.callback23, a.callback9, a.callback37,
                if (wide) 0.5f else 1f, selected.isNotEmpty(), Modifier, currentComposer, 0,
            )
        },
        snackbarHost = { SnackbarHost(a.snackbarHostState) },
    ) { contentPadding ->
        PullToRefreshBox(state.isRefreshing, a.callback18, Modifier.padding(contentPadding).fillMaxSize()) {
            if (wide) {
                Row {
                    LazyColumn(Modifier.weight(1f), content = header)
                    LazyColumn(Modifier.weight(1f), content = episodes)
                }
            } else {
                LazyColumn(Modifier.fillMaxSize()) {
                    header()
                    episodes()
                }
            }
        }
    }
}

@Composable
private fun Toolbar(a: MangaScreenContentLayout, selectedCount: Int, onBack: () -> Unit) {
    if (selectedCount > 0) {
        TopAppBar(
            title = { Text("$selectedCount") },
            navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Outlined.Close, stringResource(MR.strings.action_close)) } },
            actions = {
                IconButton(onClick = MangaInfoHeaderToggleLambda(1, a.callback38, true)) {
                    Icon(Icons.Outlined.SelectAll, stringResource(MR.strings.action_select_all))
                }
                IconButton(onClick = a.callback24) { Icon(Icons.Outlined.FlipToBack, stringResource(MR.strings.action_select_inverse)) }
            },
        )
        return
    }
    TopAppBar(
        title = {},
        navigationIcon = { UpButton(onBack) },
        actions = {
            IconButton(onClick = a.callback17) { Icon(Icons.Outlined.FilterList, stringResource(MR.strings.action_filter)) }
            IconButton(onClick = a.callback13) { Icon(Icons.Outlined.Share, stringResource(MR.strings.action_share)) }
            var menu by remember { mutableStateOf(false) }
            IconButton(onClick = { menu = true }) { Icon(Icons.Outlined.MoreVert, stringResource(MR.strings.label_more)) }
            DropdownMenu(menu, { menu = false }) {
                listOfNotNull(
                    MR.strings.action_migrate to a.callback19,
                    AMR.strings.action_edit_notes to a.callback21,
                    MR.strings.recommendations to a.callback26,
                    (MR.strings.action_edit_merged_settings to a.callback25).takeIf { a.success.mergedData != null },
                ).forEach { (text, onClick) ->
                    DropdownMenuItem(text = { Text(stringResource(text)) }, onClick = { menu = false; onClick() })
                }
            }
        },
    )
}

/** The header's buttons: library, fetch interval (library anime only), tracking and WebView (a long press shares). */
@Composable
private fun ActionRow(a: MangaScreenContentLayout) {
    val manga = a.success.manga
    val primary = MaterialTheme.colorScheme.primary.value.toLong()
    val plain = MaterialTheme.colorScheme.onSurfaceVariant.value.toLong()
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
        MangaActionButton(
            stringResource(if (manga.favorite) MR.strings.in_library else MR.strings.add_to_library),
            if (manga.favorite) Icons.Filled.Favorite else Icons.Outlined.FavoriteBorder,
            if (manga.favorite) primary else plain, a.callback11, {}, currentComposer, 0, 0,
        )
        if (a.flag5) {
            val days = manga.fetchInterval.toInt()
            MangaActionButton(
                if (days > 0) "$days ${pluralStringResource(MR.plurals.day.resourceId, days)}" else stringResource(MR.strings.pref_library_update_interval),
                Icons.Outlined.HourglassEmpty, if (days > 0) primary else plain, a.callback22, {}, currentComposer, 0, 0,
            )
        }
        MangaActionButton(stringResource(MR.strings.track), Icons.Outlined.Sync, plain, a.callback14, {}, currentComposer, 0, 0)
        MangaActionButton(stringResource(MR.strings.action_web_view), Icons.Outlined.Public, plain, a.callback12, a.callback13, currentComposer, 0, 0)
    }
}

@Composable
private fun EpisodeRow(item: ChapterList.Item, a: MangaScreenContentLayout, selectionMode: Boolean, showNumber: Boolean) {
    val chapter = item.chapter
    val swipe = rememberSwipeToDismissBoxState(
        confirmValueChange = {
            when (it) {
                SwipeToDismissBoxValue.StartToEnd -> a.callback39(item, a.swipeEndAction)
                SwipeToDismissBoxValue.EndToStart -> a.callback39(item, a.swipeStartAction)
                SwipeToDismissBoxValue.Settled -> {}
            }
            false
        },
    )
    SwipeToDismissBox(
        swipe,
        backgroundContent = {},
        enableDismissFromStartToEnd = a.swipeEndAction != ChapterSwipeAction.Disabled,
        enableDismissFromEndToStart = a.swipeStartAction != ChapterSwipeAction.Disabled,
    ) {
        Row(
            Modifier.fillMaxWidth()
                .background(if (item.selected) MaterialTheme.colorScheme.secondaryContainer else MaterialTheme.colorScheme.surface)
                .combinedClickable(
                    onClick = { if (selectionMode) a.callback40(item, !item.selected, true, false) else a.callback9(chapter, false) },
                    onLongClick = { a.callback40(item, !item.selected, true, true) },
                )
                .padding(start = 16.dp, top = 4.dp, bottom = 4.dp, end = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    if (chapter.bookmark) Icon(Icons.Filled.Bookmark, null, Modifier.size(16.dp), MaterialTheme.colorScheme.primary)
                    if (chapter.fillermark) Icon(Icons.Filled.Flag, null, Modifier.size(16.dp), MaterialTheme.colorScheme.tertiary)
                    Text(
                        if (showNumber) DecimalFormat("#.###").format(chapter.chapterNumber) else chapter.name,
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = if (chapter.read) 0.38f else 1f),
                        maxLines = 1,
                    )
                }
                if (chapter.dateUpload > 0) Text(localDate(Instant.ofEpochMilli(chapter.dateUpload)), style = MaterialTheme.typography.bodySmall)
            }
            ChapterDownloadIndicator(!selectionMode, item.downloadState, item.fileSize) { a.callback10(listOf(item), it) }
        }
    }
}

/**
 * The actions on the [selected] episodes, shown while [visible], [fillFraction] of the width: bookmark, seen and
 * fillermark (each set or taken off), mark the previous ones seen (one episode), download and delete downloads.
 * [callback6] is not read.
 */
@Suppress("UNCHECKED_CAST")
fun SharedMangaBottomActionMenu(
    selected: List<ChapterList.Item>,
    onBookmarkClicked: (Any?, Any?) -> Unit,
    onMarkAsSeenClicked: (Any?, Any?) -> Unit,
    onFillermarkClicked: (Any?, Any?) -> Unit,
    onDownloadClicked: (Any?, Any?) -> Unit,
    onMarkPreviousAsSeenClicked: (Any?) -> Unit,
    callback6: (Any?, Any?) -> Unit,
    onDeleteClicked: (Any?) -> Unit,
    fillFraction: Float,
    visible: Boolean,
    modifier: Modifier,
    composer: Composer,
    changed: Int,
) {
    restartableGroup(
        composer,
        -1_000_903,
        SharedMangaBottomActionMenuContent(
            selected, onBookmarkClicked, onMarkAsSeenClicked, onFillermarkClicked, onDownloadClicked, onMarkPreviousAsSeenClicked,
            callback6, onDeleteClicked, fillFraction, visible, modifier, changed,
        ),
    ) {
        if (visible) {
            val chapters = selected.map { it.chapter }
            fun forSelected(classId: Int, action: (Any?, Any?) -> Unit) = MangaScreenLambda0(classId, selected, action) as () -> Unit
            val buttons = listOfNotNull(
                Triple(Icons.Outlined.BookmarkAdd, MR.strings.action_bookmark_episode, forSelected(4, onBookmarkClicked)).takeIf { chapters.any { !it.bookmark } },
                Triple(Icons.Outlined.BookmarkRemove, MR.strings.action_remove_bookmark_episode, forSelected(5, onBookmarkClicked)).takeIf { chapters.any { it.bookmark } },
                Triple(Icons.Outlined.DoneAll, MR.strings.action_mark_as_seen, forSelected(0, onMarkAsSeenClicked)).takeIf { chapters.any { !it.read } },
                Triple(Icons.Outlined.RemoveDone, MR.strings.action_mark_as_unseen, forSelected(3, onMarkAsSeenClicked)).takeIf { chapters.any { it.read } },
                Triple(Icons.Outlined.Flag, AMR.strings.action_fillermark_episode, forSelected(6, onFillermarkClicked)).takeIf { chapters.any { !it.fillermark } },
                Triple(Icons.Outlined.OutlinedFlag, AMR.strings.action_remove_fillermark_episode, forSelected(7, onFillermarkClicked)).takeIf { chapters.any { it.fillermark } },
                Triple(Icons.Outlined.DoneOutline, MR.strings.action_mark_previous_as_seen, ChapterSelectionAction(onMarkPreviousAsSeenClicked, selected, 0))
                    .takeIf { selected.size == 1 },
                Triple(Icons.Outlined.Download, MR.strings.action_download, forSelected(8, onDownloadClicked))
                    .takeIf { selected.any { it.downloadState == DownloadState.NOT_DOWNLOADED || it.downloadState == DownloadState.ERROR } },
                Triple(Icons.Outlined.Delete, MR.strings.action_delete, ChapterSelectionAction(onDeleteClicked, selected, 1))
                    .takeIf { selected.any { it.downloadState == DownloadState.DOWNLOADED } },
            )
            Surface(modifier.fillMaxWidth(fillFraction), tonalElevation = 3.dp) {
                Row(horizontalArrangement = Arrangement.SpaceEvenly) {
                    buttons.forEach { (icon: ImageVector, text: StringResource, onClick) ->
                        IconButton(onClick = onClick) { Icon(icon, stringResource(text)) }
                    }
                }
            }
        }
    }
}

/**
 * The settings of [manga]'s episode list (its episode flags): the filters (a click goes from off to only those to all
 * but those: 0, 1, 2), the sort (a click on the sort in use turns the order round) and the display (true: numbers);
 * they can be set as the default (also for the library's anime, when asked) or reset to it.
 */
@Composable
fun ChapterSettingsDialog(
    onDismissRequest: () -> Unit,
    manga: Manga,
    onDownloadFilterChanged: (Int) -> Unit,
    onUnreadFilterChanged: (Int) -> Unit,
    onBookmarkedFilterChanged: (Int) -> Unit,
    onFillermarkedFilterChanged: (Int) -> Unit,
    onSortModeChanged: (Int) -> Unit,
    onDisplayModeChanged: (Boolean) -> Unit,
    onSetAsDefault: (Boolean) -> Unit,
    onResetToDefault: () -> Unit,
) {
    val flags = manga.chapterFlags
    var confirm by remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = { Text(stringResource(MR.strings.episode_settings)) },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                Heading(MR.strings.action_filter)
                listOf(
                    Triple(MR.strings.label_downloaded, EpisodeFlags.DOWNLOADED, onDownloadFilterChanged),
                    Triple(MR.strings.unseen, EpisodeFlags.UNSEEN, onUnreadFilterChanged),
                    Triple(MR.strings.action_filter_bookmarked, EpisodeFlags.BOOKMARKED, onBookmarkedFilterChanged),
                    Triple(AMR.strings.action_filter_fillermarked, EpisodeFlags.FILLERMARKED, onFillermarkedFilterChanged),
                ).forEach { (label, shift, onChange) ->
                    val value = EpisodeFlags.get(flags, shift)
                    Row(Modifier.fillMaxWidth().clickable { onChange((value + 1) % 3) }, verticalAlignment = Alignment.CenterVertically) {
                        TriStateCheckbox(listOf(ToggleableState.Off, ToggleableState.On, ToggleableState.Indeterminate)[value], null)
                        Text(stringResource(label))
                    }
                }
                Heading(MR.strings.action_sort)
                val sort = EpisodeFlags.get(flags, EpisodeFlags.SORT)
                listOf(MR.strings.sort_by_source, MR.strings.sort_by_episode_number, MR.strings.sort_by_upload_date).forEachIndexed { mode, label ->
                    Row(Modifier.fillMaxWidth().clickable { onSortModeChanged(mode) }.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        val descending = flags and EpisodeFlags.DESCENDING != 0L
                        if (mode == sort) Icon(if (descending) Icons.Outlined.ArrowDownward else Icons.Outlined.ArrowUpward, null, Modifier.size(20.dp))
                        Text(stringResource(label), Modifier.padding(start = 8.dp))
                    }
                }
                Heading(MR.strings.action_display_mode)
                val showNumber = flags and EpisodeFlags.SHOW_NUMBER != 0L
                listOf(MR.strings.show_title to false, MR.strings.show_episode_number to true).forEach { (label, number) ->
                    Row(Modifier.fillMaxWidth().clickable { onDisplayModeChanged(number) }, verticalAlignment = Alignment.CenterVertically) {
                        RadioButton(showNumber == number, null)
                        Text(stringResource(label))
                    }
                }
                TextButton(onClick = { confirm = true }) { Text(stringResource(MR.strings.set_chapter_settings_as_default)) }
                TextButton(onClick = onResetToDefault) { Text(stringResource(MR.strings.action_reset)) }
            }
        },
        confirmButton = { TextButton(onClick = onDismissRequest) { Text(stringResource(MR.strings.action_ok)) } },
    )
    if (confirm) {
        var library by remember { mutableStateOf(false) }
        ConfirmDialog({ confirm = false }, null, { onSetAsDefault(library) }) {
            Column {
                Text(stringResource(MR.strings.confirm_set_chapter_settings))
                CheckboxRow(MR.strings.also_set_episode_settings_for_library, library) { library = it }
            }
        }
    }
}

@Composable
private fun Heading(text: StringResource) {
    Text(stringResource(text), Modifier.padding(vertical = 8.dp), color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.titleSmall)
}
