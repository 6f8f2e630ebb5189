/*
 * Writes every field of each stored track back to its row, one update per track in list order.
 */
package eu.kanade.tachiyomi.data.backup.restore.restorers

import tachiyomi.data.Database
import tachiyomi.domain.track.model.Track

internal suspend fun Database.updateTracks(existingTracks: List<Track>) {
    // Rows are matched by track.id, which is passed last, and an empty list issues no statements.
    existingTracks.forEach { track ->
        anime_syncQueries.update(
            track.mangaId,
            track.trackerId,
            track.remoteId,
            track.libraryId,
            track.title,
            track.lastChapterRead,
            track.totalChapters,
            track.status,
            track.score,
            track.remoteUrl,
            track.startDate,
            track.finishDate,
            track.private,
            track.id,
        )
    }
}
