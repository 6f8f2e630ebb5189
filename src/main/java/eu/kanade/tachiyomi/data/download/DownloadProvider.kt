package eu.kanade.tachiyomi.data.download

import android.content.Context
import eu.kanade.tachiyomi.util.storage.downloadsFolder
import java.io.File

/**
 * Where downloaded episodes are kept, the one place that says so: a file per episode at
 * `downloads/<anime id>/<episode id>` in the app's files folder ([downloadsFolder]). What these folders hold is what
 * is downloaded.
 */
class DownloadProvider(context: Context) {

    val downloadsDir = context.downloadsFolder

    fun animeDir(animeId: Long) = File(downloadsDir, "$animeId")

    fun episodeFile(animeId: Long, episodeId: Long) = File(animeDir(animeId), "$episodeId")
}
