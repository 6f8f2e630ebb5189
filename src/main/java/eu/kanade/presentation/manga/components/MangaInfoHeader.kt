/*
 * Draws the anime screen's header and some pieces of its episode list with Jetpack Compose. These
 * pieces are the action buttons, the cover with the title, author, artist and source, the
 * expandable description with genre tags, list rows, download indicators, the list's head, the
 * notes and the update-interval dialog. Every function that takes a Composer runs its body inside
 * restartableGroup with a fixed key and a lambda object built from its arguments.
 * MangaAndSourceTitlesLarge and MangaAndSourceTitlesSmall both lead to Titles, which lays out the
 * cover next to MangaContentInfo. MangaContentInfo and ExpandableMangaDescription each keep a
 * remembered text and a flag, which their long-press lambdas receive and their TextMenu reads.
 */
package eu.kanade.presentation.manga.components

import android.text.format.Formatter
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.outlined.Download
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import dev.icerock.moko.resources.StringResource
import eu.kanade.presentation.manga.MangaScreenLambda14
import eu.kanade.presentation.util.asComposable
import eu.kanade.presentation.util.restartableGroup
import eu.kanade.tachiyomi.animesource.model.SAnime
import eu.kanade.tachiyomi.data.download.DownloadState
import eu.kanade.tachiyomi.ui.home.HomeScreenExternalSyntheticLambda2
import exh.debug.SettingsDebugScreenExternalSyntheticLambda5
import java.time.Instant
import java.time.ZoneId
import tachiyomi.domain.manga.model.Manga
import tachiyomi.domain.manga.model.MangaCover
import tachiyomi.domain.source.model.Source
import tachiyomi.i18n.MR
import tachiyomi.i18n.ank.AMR
import tachiyomi.presentation.core.i18n.stringResource

// The header of the anime screen, written in the compiled form its restart lambdas (MangaInfoHeader*Lambda) call.

/** Shows or hides the tag menu of [ExpandableMangaDescription]. */
internal fun setTagMenuShown(shown: MutableState<Boolean>, value: Boolean) {
    // Writes straight into the shared state, so the DropdownMenu in TextMenu that reads this same
    // MutableState recomposes open or closed.
    shown.value = value
}

/** Shows or hides the text menu of [MangaContentInfo]. */
internal fun setTextMenuShown(shown: MutableState<Boolean>, value: Boolean) = setTagMenuShown(shown, value)

/** A button of the header's action row: [icon] above [text], both in [color] (a packed Color). */
fun MangaActionButton(text: String, icon: ImageVector, color: Long, onClick: () -> Unit, onLongClick: () -> Unit, composer: Composer?, changed: Int, changed1: Int) {
    // The composer must not be null: the !! throws otherwise. Every argument goes into the lambda
    // object as well, so the button can be rebuilt from them alone.
    restartableGroup(composer!!, -1_000_920, MangaInfoHeaderActionButtonLambda(text, icon, color, onClick, onLongClick, changed, changed1)) {
        Column(
            Modifier.combinedClickable(onClick = onClick, onLongClick = onLongClick).padding(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The Long holds a Color's packed bits, and toULong reinterprets them unchanged. For
            // example, Titles passes onSurfaceVariant.value.toLong(), and converting it back here
            // gives the same colour.
            Icon(icon, null, tint = Color(color.toULong()))
            // The label uses the same packed colour as the icon, so both parts of the button
            // always match.
            Text(text, color = Color(color.toULong()), style = MaterialTheme.typography.labelMedium, textAlign = TextAlign.Center)
        }
    }
}

/**
 * The anime's [title] (whole when [expanded]; a click is [onTitleClick]), [author], [artist] and [subtitle] in [color].
 * A click on a name searches for it ([onSearch] with the text); a long press offers to copy ([onCopy]) or search it.
 */
fun MangaContentInfo(
    title: String, author: String, artist: String, color: Long, subtitle: String, expanded: Boolean, onSearch: (Any?, Any?) -> Unit,
    textAlign: TextAlign, onCopy: (Any?) -> Unit, onTitleClick: () -> Unit, composer: Composer?, changed: Int, changed1: Int, changed2: Int,
) {
    // Every parameter, including all three change flags, goes into the lambda object under this
    // fixed key.
    restartableGroup(
        composer!!,
        -1_000_921,
        MangaInfoHeaderContentInfoLambda(title, author, artist, color, subtitle, expanded, onSearch, textAlign, onCopy, onTitleClick, changed, changed1, changed2),
    ) {
        // One text and one flag serve the title and every name line. Whichever was long-pressed
        // last is the text that the single TextMenu below offers to copy or search.
        val menuText = remember { mutableStateOf("") }
        // The menu starts closed on each new entry into composition, because it is remember and
        // not rememberSaveable.
        val menu = remember { mutableStateOf(false) }
        // The same colour is used for the author, artist and subtitle lines, but not for the
        // title.
        val secondary = Color(color.toULong())
        Column {
            // The title is cut to two lines with an ellipsis unless expanded is true. A click
            // calls onTitleClick, and a long press goes through MangaInfoHeaderDescriptionLambda
            // with the shared menu state.
            Text(
                title,
                Modifier.fillMaxWidth().combinedClickable(onClick = onTitleClick, onLongClick = MangaInfoHeaderDescriptionLambda(2, title, menuText, menu)),
                style = MaterialTheme.typography.titleLarge,
                textAlign = textAlign,
                maxLines = if (expanded) Int.MAX_VALUE else 2,
                overflow = TextOverflow.Ellipsis,
            )
            // distinct drops the artist when it equals the author: "A" and "A" give one line, with
            // index 0. The indices are counted before blank names are skipped, so author "" with
            // artist "B" still gives B the index 1.
            listOf(author, artist).distinct().forEachIndexed { index, name ->
                if (name.isNotBlank()) {
                    // A click hands the index and the name to MangaInfoHeaderInfoLambda together
                    // with onSearch. A long press hands them, with the shared state, to
                    // MangaInfoHeaderDescriptionLambda.
                    Text(
                        name,
                        Modifier.fillMaxWidth().combinedClickable(
                            onClick = MangaInfoHeaderInfoLambda(index, name, onSearch),
                            onLongClick = MangaInfoHeaderDescriptionLambda(index, name, menuText, menu),
                        ),
                        color = secondary,
                        textAlign = textAlign,
                    )
                }
            }
            // The subtitle is not clickable, so only the title and the names can open the menu.
            Text(subtitle, Modifier.fillMaxWidth(), color = secondary, textAlign = textAlign, style = MaterialTheme.typography.bodySmall)
            // The menu's search entry calls onSearch with the text and false. Copy passes the same
            // text to onCopy.
            TextMenu(menu, MangaInfoHeaderStateLambda(11, menu), menuText.value, onCopy) { onSearch(it, false) }
        }
    }
}

/**
 * Passes every argument except onTitleClick to Titles, so the title's click there comes from the
 * toggle lambda built on onExpandedChange.
 */
fun MangaAndSourceTitlesLarge(
    coverWidth: Float, manga: Manga, sourceName: String, expanded: Boolean, onCoverClick: () -> Unit, onSearch: (Any?, Any?) -> Unit,
    onCopy: (Any?) -> Unit, onTitleClick: () -> Unit, onExpandedChange: (Any?) -> Unit, ratio: MutableFloatState, isCompact: Boolean,
    composer: Composer?, changed: Int,
) {
    // The lambda object also gets onTitleClick, along with every other argument.
    restartableGroup(
        composer!!,
        -1_000_922,
        MangaInfoHeaderLargeTitlesLambda(coverWidth, manga, sourceName, expanded, onCoverClick, onSearch, onCopy, onTitleClick, onExpandedChange, ratio, isCompact),
    ) { Titles(coverWidth, manga, sourceName, expanded, onCoverClick, onSearch, onCopy, onExpandedChange, ratio, isCompact) }
}

/** As [MangaAndSourceTitlesLarge]; while [isLoading] (the source is being asked) the subtitle says so. */
fun MangaAndSourceTitlesSmall(
    coverWidth: Float, manga: Manga, sourceName: String, expanded: Boolean, onCoverClick: () -> Unit, onSearch: (Any?, Any?) -> Unit,
    onCopy: (Any?) -> Unit, onTitleClick: () -> Unit, onExpandedChange: (Any?) -> Unit, ratio: MutableFloatState, isLoading: Boolean,
    isCompact: Boolean, composer: Composer?, changed: Int,
) {
    // While isLoading, " …" is appended to the source's name: "Foo" is shown as "Foo …". The other
    // arguments reach Titles unchanged.
    restartableGroup(
        composer!!,
        -1_000_923,
        MangaInfoHeaderSmallTitlesLambda(
            coverWidth, manga, sourceName, expanded, onCoverClick, onSearch, onCopy, onTitleClick, onExpandedChange, ratio, isLoading, isCompact,
        ),
    ) { Titles(coverWidth, manga, if (isLoading) "$sourceName …" else sourceName, expanded, onCoverClick, onSearch, onCopy, onExpandedChange, ratio, isCompact) }
}

/**
 * The cover, [coverWidth] dp wide and as high as the image's [ratio] (kept once it loads), beside ([isCompact]) or
 * above the titles and the source's name (a long press on it copies the source's id).
 */
@Composable
private fun Titles(
    coverWidth: Float, manga: Manga, sourceName: String, expanded: Boolean, onCoverClick: () -> Unit, onSearch: (Any?, Any?) -> Unit,
    onCopy: (Any?) -> Unit, onExpandedChange: (Any?) -> Unit, ratio: MutableFloatState, isCompact: Boolean,
) {
    // The box is coverWidth dp wide and coverWidth × ratio dp high: 100 and 1.5 give 150 dp. Until
    // the image arrives, the secondaryContainer background fills that space.
    val cover = @Composable {
        Box(
            Modifier.width(coverWidth.dp).height((coverWidth * ratio.floatValue).dp)
                .background(MaterialTheme.colorScheme.secondaryContainer)
                .combinedClickable(onClick = onCoverClick),
        ) {
            // The image is requested from the MangaCover built from the anime's id and thumbnail
            // URL. On success, that model and the result go to MangaInfoHeaderCoverLambda along
            // with the ratio state.
            val model = MangaCover(manga.id, manga.thumbnailUrl)
            AsyncImage(model.url, null, onSuccess = { MangaInfoHeaderCoverLambda(ratio) {}(model, it) })
        }
    }
    // Only the ONGOING and COMPLETED codes of SAnime get their own label. Every other status
    // value, including ones this screen doesn't know, shows the unknown label.
    val status = when (manga.status.toInt()) {
        SAnime.ONGOING -> MR.strings.ongoing
        SAnime.COMPLETED -> MR.strings.completed
        else -> MR.strings.unknown
    }
    // The context is read here, outside the long-press lambda, because LocalContext can only be
    // read during composition.
    val context = LocalContext.current
    // The info block is built once and placed in either the Row or the Column below, so both
    // layouts show the same content.
    val info = @Composable {
        // A null author or artist becomes "", which MangaContentInfo then skips as blank. Text is
        // aligned to the start in the compact layout and centred otherwise. The title's click is
        // MangaInfoHeaderToggleLambda built on onExpandedChange and the current expanded value.
        MangaContentInfo(
            manga.title, manga.author.orEmpty(), manga.artist.orEmpty(), MaterialTheme.colorScheme.onSurfaceVariant.value.toLong(),
            stringResource(status), expanded, onSearch, if (isCompact) TextAlign.Start else TextAlign.Center, onCopy,
            MangaInfoHeaderToggleLambda(0, onExpandedChange, expanded), currentComposer, 0, 0, 0,
        )
        // A plain click on the source's name does nothing. Only a long press acts, building a
        // Source from the anime's source id and the shown name.
        Text(
            sourceName,
            Modifier.combinedClickable(onClick = {}, onLongClick = { MangaScreenLambda14(context, 2)(Source(manga.source, "", sourceName, false)) }),
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.bodySmall,
        )
    }
    // In the compact layout the cover sits to the left, with the info taking the remaining width.
    // Otherwise the cover is stacked above the info and centred.
    if (isCompact) {
        Row(Modifier.fillMaxWidth().padding(16.dp)) {
            cover()
            Column(Modifier.padding(start = 16.dp).weight(1f)) { info() }
        }
    } else {
        Column(Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            cover()
            info()
        }
    }
}

/**
 * [content] (the action buttons), then the anime's [description] (a few lines until a click expands it; a long press
 * is [onLongClick]) and its [genres] (as stored: ", " between them) as tags: a click searches one, a long press offers
 * to copy or search it. [callback6] is not read.
 */
@OptIn(ExperimentalLayoutApi::class)
fun ExpandableMangaDescription(
    defaultExpandState: Boolean, description: String, onLongClick: () -> Unit, genres: String, tagSearch: (Any?) -> Unit,
    onCopyTag: (Any?) -> Unit, callback6: () -> Unit, content: Function2<Any?, Any?, Unit>, modifier: Modifier?, composer: Composer?,
    changed: Int,
) {
    // When modifier is null, the bare Modifier is passed to the lambda object and to the Column
    // alike.
    restartableGroup(
        composer!!,
        -1_000_924,
        MangaInfoHeaderListItemLambda(defaultExpandState, description, onLongClick, genres, tagSearch, onCopyTag, callback6, content, modifier ?: Modifier, changed),
    ) {
        // rememberSaveable keeps the expanded flag when the state is restored. defaultExpandState
        // only seeds it, so a later change to that argument has no effect once the flag exists.
        val expanded = rememberSaveable { mutableStateOf(defaultExpandState) }
        // One text and one flag serve all the tags. The tag that was long-pressed last is the one
        // the single TextMenu acts on.
        val tagText = remember { mutableStateOf("") }
        val tagMenu = remember { mutableStateOf(false) }
        Column(modifier ?: Modifier) {
            // The caller's content, the action buttons, is drawn above the description and called
            // with the current composer and no change flags.
            content(currentComposer, 0)
            // The description is cut to three lines with an ellipsis until expanded. A click goes
            // to MangaInfoHeaderStateLambda with the expanded state, and a long press goes to
            // onLongClick.
            Text(
                description,
                Modifier.fillMaxWidth().combinedClickable(onClick = MangaInfoHeaderStateLambda(8, expanded), onLongClick = onLongClick).padding(horizontal = 16.dp),
                maxLines = if (expanded.value) Int.MAX_VALUE else 3,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodyMedium,
            )
            // FlowRow wraps the tags onto new lines, with 8 dp between them.
            FlowRow(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Genres are split only on comma plus space, and blank pieces are dropped.
                // "Action, , Drama" gives Action and Drama, "A,B" stays a single tag, and an empty
                // string gives no tags.
                genres.split(", ").filter { it.isNotBlank() }.forEach { tag ->
                    Text(
                        tag,
                        Modifier.padding(vertical = 4.dp).background(MaterialTheme.colorScheme.secondaryContainer, MaterialTheme.shapes.small)
                            .combinedClickable(onClick = { tagSearch(tag) }, onLongClick = MangaInfoHeaderDescriptionLambda(3, tag, tagText, tagMenu))
                            .padding(horizontal = 12.dp, vertical = 6.dp),
                        style = MaterialTheme.typography.labelLarge,
                    )
                }
                // The menu lives inside the FlowRow so it is anchored to the tags. Its search
                // entry passes the tag to tagSearch, the same callback a plain click uses.
                TextMenu(tagMenu, MangaInfoHeaderStateLambda(0, tagMenu), tagText.value, onCopyTag, tagSearch)
            }
        }
    }
}

/**
 * A row for an anime: [cover], its title, [badge] and [actions] (each drawn in the row); [selected] marks it.
 */
fun BaseMangaListItem(
    manga: Manga, modifier: Modifier?, onClickItem: () -> Unit, onLongClickItem: () -> Unit, onClickCover: () -> Unit, selected: Boolean,
    cover: Function3<Any?, Any?, Any?, Unit>, badge: Function3<Any?, Any?, Any?, Unit>, actions: Function3<Any?, Any?, Any?, Unit>,
    composer: Composer?, changed: Int,
) {
    // A null modifier becomes the bare Modifier both for the lambda object and for the Row.
    restartableGroup(
        composer!!,
        -1_000_925,
        MangaInfoHeaderListItemLambda(manga, modifier ?: Modifier, onClickItem, onLongClickItem, onClickCover, selected, cover, badge, actions, changed),
    ) {
        // A selected row is tinted with secondaryContainer and an unselected one stays
        // transparent. Clicks and long presses on the row go to onClickItem and onLongClickItem.
        Row(
            (modifier ?: Modifier).fillMaxWidth()
                .background(if (selected) MaterialTheme.colorScheme.secondaryContainer else Color.Transparent)
                .combinedClickable(onClick = onClickItem, onLongClick = onLongClickItem),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The cover's Box has its own click handler, so onClickCover can be told apart from a
            // click on the row. The cover slot gets the Row's scope.
            Box(Modifier.combinedClickable(onClick = onClickCover)) { cover(this@Row, currentComposer, 0) }
            // The title takes all the width the cover, badge and actions leave, and is cut to two
            // lines.
            Text(manga.title, Modifier.weight(1f).padding(horizontal = 8.dp), maxLines = 2, overflow = TextOverflow.Ellipsis)
            // The badge and the actions come after the title, so they stay at the row's end edge.
            badge(this, currentComposer, 0)
            actions(this, currentComposer, 0)
        }
    }
}

/** The menu of a long-pressed [text], while [shown]: copy it, or search for it. */
@Composable
private fun TextMenu(shown: MutableState<Boolean>, hide: () -> Unit, text: String, onCopy: (Any?) -> Unit, onSearch: (String) -> Unit) {
    // The menu's visibility follows shown.value, and a dismissal calls hide.
    DropdownMenu(shown.value, hide) {
        // Each item hides the menu before calling its callback, so the menu is closed even if the
        // callback opens something else.
        DropdownMenuItem(text = { Text(stringResource(MR.strings.action_copy_to_clipboard)) }, onClick = { hide(); onCopy(text) })
        DropdownMenuItem(text = { Text(stringResource(MR.strings.action_search)) }, onClick = { hide(); onSearch(text) })
    }
}

/** [RowScope] content as the compiled slot [BaseMangaListItem] takes. */
fun rowSlot(content: @Composable RowScope.() -> Unit): Function3<Any?, Any?, Any?, Unit> = (content as ComposableLambda).asComposable()

/** What a click on an episode's download indicator asks for. */
enum class ChapterDownloadAction { START, CANCEL, DELETE }

/** An episode's download: a button that starts it, its progress (a click cancels it), or [ChapterDownloadIndicatorKt.DownloadedIndicator]. */
@Composable
fun ChapterDownloadIndicator(enabled: Boolean, state: DownloadState, fileSize: Long?, onClick: (ChapterDownloadAction) -> Unit) {
    // DOWNLOADED shows the downloaded mark, and QUEUE and DOWNLOADING show progress. Every other
    // state falls through to the start button.
    when (state) {
        DownloadState.DOWNLOADED -> ChapterDownloadIndicatorKt.DownloadedIndicator(enabled, onClick, fileSize, Modifier, currentComposer, 0)
        DownloadState.QUEUE, DownloadState.DOWNLOADING -> {
            val cancel = stringResource(MR.strings.action_cancel)
            // A click while queued or downloading asks for CANCEL. The cancel label is read during
            // composition and set as the button's description, because it cannot be read inside
            // the semantics block.
            IconButton(onClick = { onClick(ChapterDownloadAction.CANCEL) }, enabled = enabled, modifier = Modifier.semantics { contentDescription = cancel }) {
                // The indicator has no progress value, so it spins the same way for a queued
                // download and one in progress.
                CircularProgressIndicator(Modifier.size(20.dp))
            }
        }
        else -> IconButton(onClick = { onClick(ChapterDownloadAction.START) }, enabled = enabled) {
            // ERROR swaps in the error icon but still asks for START, so a click retries the
            // download.
            Icon(if (state == DownloadState.ERROR) Icons.Outlined.ErrorOutline else Icons.Outlined.Download, stringResource(MR.strings.action_download))
        }
    }
}

/**
 * A single toggleable Row handles clicks for both the box and the label. The Checkbox gets no
 * callback of its own, so it doesn't take clicks away from the Row.
 */
@Composable
fun CheckboxRow(label: StringResource, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth().toggleable(checked, onValueChange = onCheckedChange), verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked, null)
        Text(stringResource(label))
    }
}

/**
 * Holds the indicator shown for an episode whose download has finished.
 */
object ChapterDownloadIndicatorKt {

    /** A downloaded episode's mark, with the file's size when [fileSize] is given; its menu deletes the download. */
    fun DownloadedIndicator(enabled: Boolean, onClick: (ChapterDownloadAction) -> Unit, fileSize: Long?, modifier: Modifier, composer: Composer, changed: Int) {
        // The composer here is not nullable, so no null check is needed before restartableGroup.
        restartableGroup(composer, -1_000_910, HomeScreenExternalSyntheticLambda2(enabled, onClick, fileSize, modifier, changed)) {
            // The delete menu starts closed each time the mark enters composition.
            var menu by remember { mutableStateOf(false) }
            Row(modifier, verticalAlignment = Alignment.CenterVertically) {
                // The size is formatted as short text for the device's locale, and it appears only
                // when fileSize is not null.
                if (fileSize != null) Text(Formatter.formatShortFileSize(LocalContext.current, fileSize), style = MaterialTheme.typography.labelSmall)
                // A click on the mark only opens the menu. Nothing is deleted until the menu item
                // is chosen.
                IconButton(onClick = { menu = true }, enabled = enabled) { Icon(Icons.Filled.CheckCircle, stringResource(MR.strings.label_downloaded)) }
                DropdownMenu(menu, { menu = false }) {
                    // The menu closes before DELETE is reported.
                    DropdownMenuItem(text = { Text(stringResource(MR.strings.action_delete)) }, onClick = { menu = false; onClick(ChapterDownloadAction.DELETE) })
                }
            }
        }
    }
}

/**
 * Holds the head of the episode list.
 */
object ChapterHeaderKt {

    /** The head of the episode list: how many episodes it shows and how many are missing; a click opens its settings. */
    fun ChapterHeader(enabled: Boolean, chapterCount: Int?, missingChapterCount: Int, onClick: () -> Unit, modifier: Modifier, composer: Composer, changed: Int) {
        // The row takes clicks only when enabled.
        restartableGroup(composer, -1_000_911, HomeScreenExternalSyntheticLambda2(enabled, chapterCount, missingChapterCount, onClick, modifier as Modifier.Companion, 0)) {
            Row(
                modifier.fillMaxWidth().clickable(enabled = enabled, onClick = onClick).padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                val episodes = stringResource(MR.strings.episodes)
                // With no count, only the label is shown. A count of 12 shows the label followed
                // by " (12)".
                Text(if (chapterCount == null) episodes else "$episodes ($chapterCount)", Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
                // Zero or negative missing counts show nothing.
                if (missingChapterCount > 0) {
                    MissingCount(missingChapterCount)
                }
            }
        }
    }
}

/**
 * Holds the section with the anime's notes.
 */
object MangaNotesSectionKt {

    /** The anime's notes (a placeholder while there are none), whole when [expanded]; a click edits them. */
    fun MangaNotesSection(changed: Int, composer: Composer, modifier: Modifier, content: String, onEditNotes: () -> Unit, expanded: Boolean) {
        // The whole column is clickable, so a click on either the heading or the text calls
        // onEditNotes.
        restartableGroup(composer, -1_000_912, HomeScreenExternalSyntheticLambda2(content, expanded, onEditNotes, modifier, changed)) {
            Column(modifier.fillMaxWidth().clickable(onClick = onEditNotes).padding(horizontal = 16.dp, vertical = 8.dp)) {
                // The heading uses the primary colour so it stands apart from the notes' text.
                Text(stringResource(AMR.strings.action_notes), color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelLarge)
                // Blank notes, spaces included, show the placeholder instead. The text is cut to
                // two lines unless expanded.
                Text(
                    content.ifBlank { stringResource(AMR.strings.notes_placeholder) },
                    maxLines = if (expanded) Int.MAX_VALUE else 2,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}

/** How many episodes are missing, as the list's head and its rows say it. */
@Composable
fun MissingCount(count: Int, modifier: Modifier = Modifier) = Text(
    "${pluralStringResource(MR.plurals.missing_items.resourceId, count)} ($count)", modifier,
    color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall,
)

/** A dialog with [content] under [title], ended by Ok ([onConfirm] first, when [enabled]) or Cancel. */
@Composable
fun ConfirmDialog(onDismissRequest: () -> Unit, title: String?, onConfirm: () -> Unit, enabled: Boolean = true, content: @Composable () -> Unit) =
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = title?.let { { Text(it) } },
        text = content,
        confirmButton = {
            TextButton(onClick = { onConfirm(); onDismissRequest() }, enabled = enabled) { Text(stringResource(MR.strings.action_ok)) }
        },
        dismissButton = { TextButton(onClick = onDismissRequest) { Text(stringResource(MR.strings.action_cancel)) } },
    )

/** The date of [instant] in this device's time zone. */
fun localDate(instant: Instant) = instant.atZone(ZoneId.systemDefault()).toLocalDate().toString()

/**
 * Picks the days between the library's checks of an anime for new episodes (0 leaves it to the library), and says when
 * the next check is expected ([nextUpdate]; the epoch while unknown).
 */
fun SetIntervalDialog(interval: Int, nextUpdate: Instant, onDismissRequest: () -> Unit, onValueChanged: (Int) -> Unit, composer: Composer, changed: Int) {
    // The lambda object gets the interval, the next update, both callbacks and 0 for the flags.
    restartableGroup(composer, -1_000_913, SettingsDebugScreenExternalSyntheticLambda5(interval, nextUpdate, onDismissRequest, onValueChanged, 0)) {
        // The choice starts at interval and changes only locally until Ok is pressed. Because
        // remember has no key, a new interval argument doesn't reset it while the dialog stays
        // shown.
        var selected by remember { mutableIntStateOf(interval) }
        // On Ok, ConfirmDialog first calls onValueChanged with the choice and then dismisses.
        // Cancel dismisses without passing a value.
        ConfirmDialog(onDismissRequest, stringResource(MR.strings.pref_library_update_interval), { onValueChanged(selected) }) {
            Column {
                Text(
                    if (nextUpdate == Instant.EPOCH) {
                        stringResource(MR.strings.anime_interval_expected_update_null)
                    } else {
                        "${stringResource(MR.strings.anime_interval_expected_update)}: ${localDate(nextUpdate)}"
                    },
                )
                // The list is capped at 240 dp so the dialog stays small and the rest of the rows
                // scroll.
                LazyColumn(Modifier.heightIn(max = 240.dp)) {
                    // 29 rows give the choices 0 to 28. An interval outside that range leaves no
                    // row marked until one is picked.
                    items(29) { days ->
                        Row(Modifier.fillMaxWidth().selectable(days == selected) { selected = days }, verticalAlignment = Alignment.CenterVertically) {
                            RadioButton(days == selected, null)
                            // Row 0 shows the default label. Any other row shows the number with
                            // the plural word for days, such as 7 followed by the plural form for
                            // 7.
                            Text(if (days == 0) stringResource(MR.strings.label_default) else "$days ${pluralStringResource(MR.plurals.day.resourceId, days)}")
                        }
                    }
                }
            }
        }
    }
}
