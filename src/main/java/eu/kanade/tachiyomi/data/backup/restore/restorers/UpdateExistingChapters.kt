/*
 * Writes restored reading state back onto chapters that already exist, issuing one update
 * statement per chapter in list order.
 */
package eu.kanade.tachiyomi.data.backup.restore.restorers

import tachiyomi.data.Database
import tachiyomi.domain.chapter.model.Chapter

internal suspend fun Database.updateExistingChapters(chapters: List<Chapter>) {
    // An empty list issues no statements, and each row is matched by chapter.id, the final
    // argument.
    chapters.forEach { chapter ->
        episodesQueries.update(
            null,
            null,
            null,
            null,
            chapter.read,
            chapter.bookmark,
            chapter.fillermark,
            chapter.lastPageRead,
            chapter.totalPages,
            null,
            chapter.sourceOrder,
            null,
            chapter.dateUpload,
            chapter.version,
            1L,
            chapter.id,
        )
    }
}
