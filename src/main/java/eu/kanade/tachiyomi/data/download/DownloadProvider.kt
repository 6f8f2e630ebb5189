package eu.kanade.tachiyomi.data.download

import android.content.Context
import java.io.File

/**
 * Where downloaded episodes are kept, the one place that says so: a file per episode at
 * `downloads/<source id>/<anime id>/<episode id>` in the app's files folder. What these folders hold is what is
 * downloaded.
 */
class DownloadProvider(context: Context) {

    val downloadsDir = File(context.filesDir, "downloads")

    fun animeDir(sourceId: Long, animeId: Long) = File(downloadsDir, "$sourceId/$animeId")

    fun episodeFile(sourceId: Long, animeId: Long, episodeId: Long) = File(animeDir(sourceId, animeId), "$episodeId")
}
