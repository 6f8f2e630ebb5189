/*
 * Turns database rows into the screen's state and writes the screen's actions back. The init block
 * combines five flows: the anime, its merge references, its episodes, the selected ids and
 * download changes. The episode query switches between the plain and the merged one as references
 * appear or vanish. Each emission rebuilds the filtered and sorted items. Writes go to the
 * database on IO and reach the screen only through those flows; the selection, the dialog and the
 * refreshing flag are the only things changed directly. fetchAnime fills an anime from its source
 * and serves refresh.
 */
package eu.kanade.tachiyomi.ui.manga

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import app.cash.sqldelight.coroutines.mapToOne
import cafe.adriel.voyager.core.model.StateScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import eu.kanade.presentation.manga.components.ChapterDownloadAction
import eu.kanade.presentation.util.formattedMessage
import eu.kanade.tachiyomi.App
import eu.kanade.tachiyomi.animesource.model.SAnime
import eu.kanade.tachiyomi.data.download.DownloadState
import eu.kanade.tachiyomi.util.system.toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tachiyomi.data.Episodes
import tachiyomi.data.episodesMapper
import tachiyomi.data.manga.MangaMapper
import tachiyomi.data.manga.MergedMangaMapper
import tachiyomi.data.manga.setFavorite
import tachiyomi.domain.chapter.model.Chapter
import tachiyomi.domain.library.service.LibraryPreferences
import tachiyomi.domain.library.service.LibraryPreferences.ChapterSwipeAction
import tachiyomi.domain.manga.model.Manga
import tachiyomi.domain.manga.model.MergedMangaReference
import tachiyomi.domain.source.model.Source
import tachiyomi.i18n.MR

/** A row of an anime's episode list: an episode, or the number of episodes missing between two. */
sealed interface ChapterList {
    /**
     * One shown episode, with its download state, the byte length of its file when downloaded
     * (null otherwise), and whether its id is in the selection.
     */
    data class Item(val chapter: Chapter, val downloadState: DownloadState, val fileSize: Long?, val selected: Boolean) :
        ChapterList {
        /**
         * Selection and download actions are keyed by this id.
         */
        val id get() = chapter.id
    }

    /**
     * The id joins the row index and the count, for example "4-3", so each gap row gets an id
     * distinct from the others.
     */
    data class MissingCount(val id: String, val count: Int) : ChapterList
}

/** The anime merged into a merged entry: the references, and each one's anime by its id. */
data class MergedMangaData(val references: List<MergedMangaReference>, val manga: Map<Long, Manga>)

/**
 * The settings of an anime's episode list, kept in its episode flags: each filter takes two bits (0 off, 1 only those,
 * 2 all but those), the sort two (source order, number, upload date) and a descending bit, the display one bit.
 */
object EpisodeFlags {
    /**
     * Filters sit at bits 0-1, 2-3, 4-5 and 6-7, the sort at bits 8-9, then the descending bit 10
     * and the number-display bit 11.
     */
    const val UNSEEN = 0
    const val DOWNLOADED = 2
    const val BOOKMARKED = 4
    const val FILLERMARKED = 6
    const val SORT = 8
    const val DESCENDING = 1L shl 10
    const val SHOW_NUMBER = 1L shl 11

    /**
     * Reads the two bits at shift. For flags 9 (binary 1001), shift 0 gives 1 and shift 2 gives 2.
     */
    fun get(flags: Long, shift: Int) = (flags shr shift and 3).toInt()

    /**
     * Clears the two bits at shift, then ORs value in. For example set(9, 2, 0) masks 9 with the
     * inverse of 12, giving 1.
     */
    fun set(flags: Long, shift: Int, value: Int) = flags and (3L shl shift).inv() or (value.toLong() shl shift)
}

/**
 * An anime and its episodes as the database holds them, filtered and sorted by its episode flags, with their
 * downloads and the selection. Opening an anime that has no episodes yet fetches them from its source.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class MangaScreenModel(private val mangaId: Long, private val app: App) : StateScreenModel<MangaScreenModel.State>(State.Loading) {

    private val database = app.database
    private val downloadManager = app.downloadManager
    val libraryPreferences = LibraryPreferences(app.preferenceStore)
    /**
     * Holds ids rather than rows, so the selection outlives filter and sort changes; items marks a
     * row by whether its id is in this set.
     */
    private val selection = MutableStateFlow(emptySet<Long>())
    /**
     * This is null while loading, so the actions that need the anime return early then.
     */
    private val success get() = state.value as? State.Success

    init {
        val merged = database.mergedQueries.selectByMergeId(mangaId, MergedMangaMapper::map).asFlow().mapToList(Dispatchers.IO)
        // flatMapLatest drops the old episode query whenever the references go from none to some
        // or back. An entry that becomes merged therefore lists the merged episodes.
        val episodes = merged.flatMapLatest { references ->
            with(database.episodesQueries) {
                if (references.isEmpty()) getEpisodesByAnimeId(mangaId, episodesMapper) else getMergedEpisodesByAnimeId(mangaId, episodesMapper)
            }.asFlow().mapToList(Dispatchers.IO)
        }
        screenModelScope.launch {
            // Download changes are combined only as a trigger: their value is ignored, and each
            // change recomputes every item's download state and size.
            combine(
                database.animesQueries.getAnimeById(mangaId, MangaMapper::mapManga).asFlow().mapToOne(Dispatchers.IO),
                merged,
                episodes,
                selection,
                downloadManager.changes,
            ) { manga, references, episodes, selected, _ ->
                val mergedData = references.takeIf { it.isNotEmpty() }?.let { MergedMangaData(it, it.associate { r -> r.mangaId to anime(r.mangaId) }) }
                State.Success(manga, source(manga.source), items(manga, episodes, selected), mergedData = mergedData) to episodes.isEmpty()
            }.flowOn(Dispatchers.IO).collectLatest { (new, noEpisodes) ->
                val first = success == null
                // A later emission copies in only the anime, the items and the merged data. The
                // dialog, the refreshing flag and the source found on the first emission stay as
                // they were.
                mutableState.update { (it as? State.Success)?.copy(manga = new.manga, chapters = new.chapters, mergedData = new.mergedData) ?: new }
                // The screen fetches once, when the anime opens with no episodes and is not
                // merged; a later empty list does not fetch again.
                if (first && noEpisodes && new.mergedData == null) refresh()
            }
        }
    }

    /**
     * executeAsOne throws when no row has this id.
     */
    private fun anime(id: Long) = database.animesQueries.getAnimeById(id, MangaMapper::mapManga).executeAsOne()

    /**
     * An installed source comes first, then the stored source record; the result is null when
     * neither is found.
     */
    private fun source(id: Long) = app.sourceManager.get(id)?.let { Source(it.id, it.lang, it.name, false) }
        ?: database.sourcesQueries.findOne(id) { _, lang, name -> Source(id, lang, name, false) }.executeAsOneOrNull()

    private fun items(manga: Manga, episodes: List<Episodes>, selected: Set<Long>): List<ChapterList.Item> {
        val flags = manga.chapterFlags
        // A filter value of 1 keeps rows where has is true, 2 keeps those where it is false, and
        // any other value keeps all rows.
        fun keep(shift: Int, has: Boolean) = when (EpisodeFlags.get(flags, shift)) { 1 -> has; 2 -> !has; else -> true }
        val items = episodes.map { e ->
            val state = downloadManager.state(manga, e._id)
            val chapter = Chapter(
                e._id, e.name, e.seen, e.bookmark, e.fillermark, e.last_second_seen, e.total_seconds, e.episode_number,
                e.source_order, e.date_upload, e.version,
            )
            // Only a downloaded episode's file is measured; every other episode gets null.
            val size = if (state == DownloadState.DOWNLOADED) downloadManager.file(manga, e._id).length() else null
            ChapterList.Item(chapter, state, size, e._id in selected)
        }.filter {
            // The unseen filter tests the inverse of read, so a value of 1 keeps the unseen
            // episodes.
            keep(EpisodeFlags.UNSEEN, !it.chapter.read) && keep(EpisodeFlags.DOWNLOADED, it.downloadState == DownloadState.DOWNLOADED) &&
                keep(EpisodeFlags.BOOKMARKED, it.chapter.bookmark) && keep(EpisodeFlags.FILLERMARKED, it.chapter.fillermark)
        }.sortedBy {
            // Sort 1 orders by episode number, 2 by upload date as a double, and anything else by
            // source order. sortedBy keeps the database order among ties.
            when (EpisodeFlags.get(flags, EpisodeFlags.SORT)) {
                1 -> it.chapter.chapterNumber
                2 -> it.chapter.dateUpload.toDouble()
                else -> it.chapter.sourceOrder.toDouble()
            }
        }
        // The descending bit reverses the sorted list, so ties come out reversed too.
        return if (flags and EpisodeFlags.DESCENDING != 0L) items.reversed() else items
    }

    /** Fetches the anime's details and episodes from its source and stores them; a merged entry fetches its anime's. */
    fun refresh() {
        screenModelScope.launch(Dispatchers.IO) {
            // isRefreshing changes only on a success state; while loading, the state is left
            // alone.
            mutableState.update { (it as? State.Success)?.copy(isRefreshing = true) ?: it }
            try {
                val merged = database.mergedQueries.selectByMergeId(mangaId, MergedMangaMapper::map).executeAsList()
                // A merged entry fetches, one after another, only the references whose updates are
                // on; the first exception stops the rest.
                if (merged.isEmpty()) app.fetchAnime(anime(mangaId)) else merged.filter { it.getChapterUpdates }.forEach { app.fetchAnime(anime(it.mangaId)) }
            } catch (e: Exception) {
                // The toast needs the main thread. The exception is not rethrown, so the flag
                // below is still cleared.
                withContext(Dispatchers.Main) { app.toast(e.formattedMessage) }
            }
            mutableState.update { (it as? State.Success)?.copy(isRefreshing = false) ?: it }
        }
    }

    fun toggleFavorite() {
        val manga = success?.manga ?: return
        // Removing an anime goes through the confirmation dialog; adding one is written at once.
        if (manga.favorite) setDialog(Dialog.RemoveFromLibrary) else io { database.animesQueries.setFavorite(mangaId, true) }
    }

    fun removeFromLibrary(fromLibrary: Boolean, deleteDownloads: Boolean) {
        val manga = success?.manga ?: return
        // The two choices are independent: downloads can be deleted while the anime stays in the
        // library.
        if (deleteDownloads) downloadManager.deleteAnime(manga)
        if (fromLibrary) io { database.animesQueries.setFavorite(mangaId, false) }
    }

    fun setFetchInterval(days: Int) {
        val manga = success?.manga ?: return
        // For example, 7 days after a last update L gives L + 604_800_000 ms; with no last update,
        // now is used.
        val next = (manga.lastUpdate ?: System.currentTimeMillis()) + days * 86_400_000L
        // Default (0) stores 0, as no expected date: the update's coalesce would keep the old one for null.
        updateAnime(calculateInterval = days.toLong(), nextUpdate = if (days > 0) next else 0)
    }

    fun setNotes(notes: String) = updateAnime(notes = notes)

    fun setFilter(shift: Int, value: Int) = setFlags { EpisodeFlags.set(it, shift, value) }

    /** Sorts by [mode]; the mode already set turns the order round. */
    fun setSorting(mode: Int) = setFlags {
        // For example, with sort 1 set, choosing 1 flips the descending bit, while choosing 2 sets
        // the sort bits to 2 and keeps the direction.
        if (EpisodeFlags.get(it, EpisodeFlags.SORT) == mode) it xor EpisodeFlags.DESCENDING else EpisodeFlags.set(it, EpisodeFlags.SORT, mode)
    }

    fun setDisplayMode(showNumber: Boolean) =
        setFlags { if (showNumber) it or EpisodeFlags.SHOW_NUMBER else it and EpisodeFlags.SHOW_NUMBER.inv() }

    fun setCurrentSettingsAsDefault(applyToLibrary: Boolean) {
        val flags = success?.manga?.chapterFlags ?: return
        // With applyToLibrary, the same flags are also written through setLibraryEpisodeFlags.
        libraryPreferences.episodeFlags().set(flags)
        if (applyToLibrary) io { database.animesQueries.setLibraryEpisodeFlags(flags) }
    }

    /**
     * The default is read when the change runs, inside the update.
     */
    fun resetToDefaultSettings() = setFlags { libraryPreferences.episodeFlags().get() }

    /** Changes the episode flags as stored, so that changes in quick succession all count. */
    private fun setFlags(change: (Long) -> Long) = updateAnime(episodeFlags = change)

    private fun updateAnime(episodeFlags: ((Long) -> Long)? = null, calculateInterval: Long? = null, nextUpdate: Long? = null, notes: String? = null) = io {
        // The change is applied to the flags read inside this transaction, not to the flags on
        // screen, so each quick change builds on the stored result of the one before.
        database.transaction {
            database.animesQueries.update(
                null, null, null, null, null, null, null, null, null, null, null, nextUpdate, null, null,
                episodeFlags?.invoke(anime(mangaId).chapterFlags), null, null, null, calculateInterval, null, null, notes, mangaId,
            )
        }
    }

    /** Sets [seen], [bookmark] or [fillermark] (those not null) on the episodes, and ends the selection. */
    fun setEpisodes(chapters: List<Chapter>, seen: Boolean? = null, bookmark: Boolean? = null, fillermark: Boolean? = null) {
        // The selection is cleared at once, before the write lands.
        selection.value = emptySet()
        io {
            // All the rows are written in one transaction, so the episode query re-emits once
            // rather than once per row.
            database.transaction {
                chapters.forEach {
                    database.episodesQueries.update(null, null, null, null, seen, bookmark, fillermark, null, null, null, null, null, null, null, null, it.id)
                }
            }
        }
    }

    /**
     * Only episodes in the shown list numbered below the given one are marked; episodes hidden by
     * a filter are left as they are.
     */
    fun markPreviousAsSeen(chapter: Chapter) =
        setEpisodes(success?.chapters.orEmpty().map { it.chapter }.filter { it.chapterNumber < chapter.chapterNumber }, seen = true)

    fun runDownloadAction(items: List<ChapterList.Item>, action: ChapterDownloadAction) {
        val manga = success?.manga ?: return
        val ids = items.map { it.id }
        when (action) {
            ChapterDownloadAction.START -> downloadManager.download(manga, ids)
            ChapterDownloadAction.CANCEL -> downloadManager.cancel(ids)
            ChapterDownloadAction.DELETE -> downloadManager.delete(manga, ids)
        }
        // The selection is cleared whatever the action.
        selection.value = emptySet()
    }

    fun deleteDownloads(chapters: List<Chapter>) {
        downloadManager.delete(success?.manga ?: return, chapters.map { it.id })
        selection.value = emptySet()
    }

    fun chapterSwipe(item: ChapterList.Item, action: ChapterSwipeAction) {
        val chapter = item.chapter
        when (action) {
            // Each toggle writes the inverse of the row's current value.
            ChapterSwipeAction.ToggleSeen -> setEpisodes(listOf(chapter), seen = !chapter.read)
            ChapterSwipeAction.ToggleBookmark -> setEpisodes(listOf(chapter), bookmark = !chapter.bookmark)
            ChapterSwipeAction.ToggleFillermark -> setEpisodes(listOf(chapter), fillermark = !chapter.fillermark)
            // A downloaded episode is deleted, a queued or downloading one is cancelled, and any
            // other starts downloading.
            ChapterSwipeAction.Download -> runDownloadAction(
                listOf(item),
                when (item.downloadState) {
                    DownloadState.DOWNLOADED -> ChapterDownloadAction.DELETE
                    DownloadState.QUEUE, DownloadState.DOWNLOADING -> ChapterDownloadAction.CANCEL
                    else -> ChapterDownloadAction.START
                },
            )
            ChapterSwipeAction.Disabled -> {}
        }
    }

    /** Selects or unselects [item]; a long press while others are selected takes in the episodes between. */
    fun toggleSelection(item: ChapterList.Item, selected: Boolean, fromLongPress: Boolean) {
        val items = success?.chapters ?: return
        val index = items.indexOfFirst { it.id == item.id }
        // This is the index of the last selected row in the shown list, or -1 when none is
        // selected.
        val last = items.indexOfLast { it.selected }
        // For example, with row 2 selected, a long press that selects row 6 takes rows 2 to 6.
        // Unselecting, or a plain tap, touches only the row itself.
        val range = if (selected && fromLongPress && last >= 0) minOf(index, last)..maxOf(index, last) else index..index
        val ids = items.slice(range).map { it.id }
        selection.update { if (selected) it + ids else it - ids.toSet() }
    }

    fun toggleAllSelection(selected: Boolean) {
        // Only the shown rows are selected; ids hidden by a filter are not included.
        selection.value = if (selected) success?.chapters.orEmpty().map { it.id }.toSet() else emptySet()
    }

    /**
     * Ids that are selected but hidden by a filter drop out, since only shown ids survive the
     * difference.
     */
    fun invertSelection() = selection.update { selected -> success?.chapters.orEmpty().map { it.id }.toSet() - selected }

    fun deleteMerged(reference: MergedMangaReference) = io { database.mergedQueries.deleteById(reference.id) }

    fun toggleMergedUpdates(reference: MergedMangaReference) =
        io { database.mergedQueries.updateSettings(reference.id, !reference.getChapterUpdates, null) }

    fun toggleMergedDownloads(reference: MergedMangaReference) =
        io { database.mergedQueries.updateSettings(reference.id, null, !reference.downloadChapters) }

    /**
     * Does nothing while loading.
     */
    fun setDialog(dialog: Dialog?) = mutableState.update { (it as? State.Success)?.copy(dialog = dialog) ?: it }

    /**
     * The write runs in the screen model's scope, so any write still running is cancelled when the
     * model ends.
     */
    private fun io(block: () -> Unit) = screenModelScope.launch(Dispatchers.IO) { block() }

    sealed interface Dialog {
        data object ChapterSettings : Dialog
        data object FetchInterval : Dialog
        data object Notes : Dialog
        data object RemoveFromLibrary : Dialog
        data object EditMerged : Dialog
    }

    sealed interface State {
        data object Loading : State

        data class Success(
            val manga: Manga,
            val source: Source?,
            /** The episodes shown, filtered and sorted. */
            val chapters: List<ChapterList.Item>,
            val isRefreshing: Boolean = false,
            val dialog: Dialog? = null,
            val mergedData: MergedMangaData? = null,
        ) : State {
            /** The rows of the list: the episodes, and between two whose numbers skip some, the count missing. */
            val chapterListItems: List<ChapterList> by lazy {
                chapters.flatMapIndexed { index, item ->
                    val previous = chapters.getOrNull(index - 1)?.chapter?.chapterNumber ?: -1.0
                    val number = item.chapter.chapterNumber
                    // For example, 3 then 7 gives 3 missing, and so does 7 then 3 in descending
                    // order. A negative (unknown) number gives none, as does a step below 2, such
                    // as 3 to 3.5.
                    val missing = if (previous >= 0 && number >= 0) kotlin.math.abs(number - previous).toInt() - 1 else 0
                    if (missing > 0) listOf(ChapterList.MissingCount("$index-$missing", missing), item) else listOf(item)
                }
            }
        }
    }
}

/** Fetches the anime's details and episodes from its source and stores them, and its next expected update. */
suspend fun App.fetchAnime(manga: Manga) {
    // A missing source fails with the localised not-installed message, which refresh shows as a
    // toast.
    val source = sourceManager.get(manga.source) ?: error(getString(MR.strings.source_not_installed.resourceId))
    val anime = SAnime.create().apply { url = manga.url; title = manga.title }
    // Both network calls finish before the transaction opens, so nothing is written if either one
    // fails.
    val details = source.getAnimeDetails(anime)
    val episodes = source.getEpisodeList(anime)
    val now = System.currentTimeMillis()
    // For example, an interval of 3 days gives now + 259_200_000 ms; an interval of 0 or less
    // leaves this null.
    val nextUpdate = (now + manga.fetchInterval * 86_400_000L).takeIf { manga.fetchInterval > 0 }
    // Details and episodes are written in one transaction, so a failure part way through leaves
    // neither written.
    database.transaction {
        database.animesQueries.update(
            null, null, details.artist, details.author, details.description, details.genre, details.title, details.status.toLong(),
            details.thumbnail_url, null, now, nextUpdate, true, null, null, null, null, null, null, null, null, null, manga.id,
        )
        // Episodes are matched by url within this anime, and the index in the source's list goes
        // with every row, new or existing. Episodes no longer in the source's list are not removed
        // here.
        episodes.forEachIndexed { index, e ->
            val id = database.episodesQueries.getEpisodeByUrlAndAnimeId(e.url, manga.id, episodesMapper).executeAsOneOrNull()?._id
            val number = e.episode_number.toDouble()
            if (id == null) {
                // A new row takes false or 0 for every column the source does not give, and now
                // beside its upload date.
                database.episodesQueries.insert(
                    manga.id, e.url, e.name, e.scanlator, false, false, false, 0, 0, number, index.toLong(), now, e.date_upload, 0,
                )
            } else {
                // An existing row gets the source's name, scanlator, number and upload date; the
                // nulls leave its other columns, such as seen and bookmark, as they are.
                database.episodesQueries.update(
                    null, null, e.name, e.scanlator, null, null, null, null, null, number, index.toLong(), null, e.date_upload,
                    null, null, id,
                )
            }
        }
    }
}
