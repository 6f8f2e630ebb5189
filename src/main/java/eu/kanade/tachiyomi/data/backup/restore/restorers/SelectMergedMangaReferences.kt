/*
 * Builds a query over all merged-manga reference rows, each mapped by MergedMangaMapper; nothing
 * runs until the caller executes it.
 */
package eu.kanade.tachiyomi.data.backup.restore.restorers

import app.cash.sqldelight.Query
import tachiyomi.data.Database
import tachiyomi.data.manga.MergedMangaMapper
import tachiyomi.domain.manga.model.MergedMangaReference

internal suspend fun Database.selectMergedMangaReferences(): Query<MergedMangaReference> {
    return mergedQueries.selectAll(MergedMangaMapper::map)
}
