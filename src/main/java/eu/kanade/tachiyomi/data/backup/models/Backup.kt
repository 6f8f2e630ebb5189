package eu.kanade.tachiyomi.data.backup.models

import kotlinx.serialization.Serializable
import tachiyomi.domain.manga.model.Manga
import tachiyomi.domain.manga.model.MergedMangaReference
import tachiyomi.domain.track.model.Track

/** A backup file: the library's anime. */
@Serializable
data class Backup(val backupManga: List<BackupManga>)

/** A library anime with its episodes, its tracks and the references of the anime merged into it. */
@Serializable
data class BackupManga(
    val manga: Manga,
    val chapters: List<BackupChapter>,
    val tracking: List<Track>,
    val mergedMangaReferences: List<MergedMangaReference>,
)
