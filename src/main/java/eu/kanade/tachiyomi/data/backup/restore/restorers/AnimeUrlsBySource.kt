/*
 * Exposes the database query listing anime source and URL pairs.
 */
package eu.kanade.tachiyomi.data.backup.restore.restorers

import tachiyomi.data.Database

internal suspend fun Database.animeUrlsBySource() =
    animesQueries.getAllAnimeSourceAndUrl()
