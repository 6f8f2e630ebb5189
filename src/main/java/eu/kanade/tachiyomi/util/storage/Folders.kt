package eu.kanade.tachiyomi.util.storage

import android.content.Context
import java.io.File

/**
 * The downloaded episodes: one folder per anime, named by the anime's id, holding one entry per episode whose name
 * up to the first dot is the episode's id (for example downloads/12/345.mp4).
 */
val Context.downloadsFolder: File get() = File(filesDir, "downloads")

/** The backup files the data settings create and restore. */
val Context.backupsFolder: File get() = File(filesDir, "backup")
