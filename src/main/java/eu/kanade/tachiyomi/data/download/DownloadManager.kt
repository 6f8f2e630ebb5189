/*
 * Runs downloads on a single-threaded IO dispatcher and tracks each one in a map from episode id
 * to state. An id missing from the map falls back to whether the episode's file exists. Each job
 * moves its id to DOWNLOADING; on success the id is removed, and on failure it becomes ERROR.
 * cancel and delete drop ids and jobs, and every change bumps the changes counter.
 */
package eu.kanade.tachiyomi.data.download

import eu.kanade.tachiyomi.animesource.model.SEpisode
import eu.kanade.tachiyomi.source.SourceManager
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import tachiyomi.data.Database
import tachiyomi.data.episodesMapper
import tachiyomi.domain.manga.model.Manga

/** Where an episode stands in the downloads. */
enum class DownloadState { NOT_DOWNLOADED, QUEUE, DOWNLOADING, DOWNLOADED, ERROR }

/**
 * Downloads episodes one at a time: the first video the source lists for an episode is copied, through the source,
 * into the episode's file ([DownloadProvider]). [queue] holds the episodes queued, downloading or failed; [changes]
 * counts every change, so that lists showing the downloads look again.
 */
class DownloadManager(
    val provider: DownloadProvider,
    private val database: Database,
    private val sourceManager: SourceManager,
    private val scope: CoroutineScope,
) {
    private val mutableQueue = MutableStateFlow(emptyMap<Long, DownloadState>())
    val queue: StateFlow<Map<Long, DownloadState>> = mutableQueue.asStateFlow()

    /**
     * This is a counter rather than a flag because a StateFlow drops a value equal to its current
     * one; each increment is a new value.
     */
    private val mutableChanges = MutableStateFlow(0)
    val changes: StateFlow<Int> = mutableChanges.asStateFlow()

    private val jobs = ConcurrentHashMap<Long, Job>()
    /**
     * With a parallelism of 1, the queued jobs run one after another.
     */
    private val dispatcher = Dispatchers.IO.limitedParallelism(1)

    fun file(anime: Manga, episodeId: Long) = provider.episodeFile(anime.id, episodeId)

    /**
     * Example: an id absent from the map whose file exists gives DOWNLOADED. An id left at ERROR
     * stays ERROR even if a file exists.
     */
    fun state(anime: Manga, episodeId: Long) =
        queue.value[episodeId] ?: if (file(anime, episodeId).exists()) DownloadState.DOWNLOADED else DownloadState.NOT_DOWNLOADED

    fun download(anime: Manga, episodeIds: List<Long>) {
        val source = sourceManager.get(anime.source) ?: return
        // Only NOT_DOWNLOADED and ERROR ids are queued, so a repeated call skips ids that are
        // queued, running or done. When the source is unknown, nothing is queued.
        episodeIds.filter { state(anime, it) in setOf(DownloadState.NOT_DOWNLOADED, DownloadState.ERROR) }.forEach { id ->
            setState(id, DownloadState.QUEUE)
            jobs[id] = scope.launch(dispatcher) {
                setState(id, DownloadState.DOWNLOADING)
                val file = file(anime, id)
                // The copy goes to a .part file that is renamed at the end, so the episode's file,
                // and with it DOWNLOADED, appears only after the copy has finished.
                val partial = File("${file.path}.part")
                try {
                    val episode = database.episodesQueries.getEpisodeById(id, episodesMapper).executeAsOne()
                    // first() throws on an empty video list, and the download then ends as ERROR.
                    val video = source.getVideoList(SEpisode.create().apply { url = episode.url; name = episode.name }).first()
                    file.parentFile!!.mkdirs()
                    source.getVideo(video).use { input -> partial.outputStream().use { input.copyTo(it) } }
                    partial.renameTo(file)
                    // Removing the id hands its state back to the file check.
                    mutableQueue.update { it - id }
                } catch (e: CancellationException) {
                    // Cancellation deletes the partial file and is rethrown, so the coroutine ends
                    // cancelled rather than in ERROR.
                    partial.delete()
                    throw e
                } catch (e: Exception) {
                    partial.delete()
                    setState(id, DownloadState.ERROR)
                } finally {
                    jobs.remove(id)
                    mutableChanges.update { it + 1 }
                }
            }
        }
    }

    fun cancel(episodeIds: List<Long>) {
        // A job cancelled before it starts never runs its body, so this method clears the state
        // itself.
        episodeIds.forEach { jobs.remove(it)?.cancel() }
        mutableQueue.update { it - episodeIds.toSet() }
        mutableChanges.update { it + 1 }
    }

    fun delete(anime: Manga, episodeIds: List<Long>) {
        cancel(episodeIds)
        episodeIds.forEach { file(anime, it).delete() }
        mutableChanges.update { it + 1 }
    }

    /** Deletes every downloaded episode of [anime]. */
    fun deleteAnime(anime: Manga) {
        provider.animeDir(anime.id).deleteRecursively()
        mutableChanges.update { it + 1 }
    }

    private fun setState(id: Long, state: DownloadState) {
        mutableQueue.update { it + (id to state) }
        mutableChanges.update { it + 1 }
    }
}
