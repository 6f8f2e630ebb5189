/*
 * Two mapper lambdas whose parameters follow the 17-column episode order, so either can be passed
 * as a mapper to EpisodesQueries.
 */
package tachiyomi.data

import eu.kanade.tachiyomi.data.backup.models.BackupChapter

/**
 * Named arguments copy each column to the Episodes property of the same name.
 */
val episodesMapper = { _id: Long, anime_id: Long, url: String, name: String, scanlator: String?, seen: Boolean, bookmark: Boolean, fillermark: Boolean, last_second_seen: Long, total_seconds: Long, episode_number: Double, source_order: Long, date_fetch: Long, date_upload: Long, last_modified_at: Long, version: Long, is_syncing: Long ->
  Episodes(
    _id = _id,
    anime_id = anime_id,
    url = url,
    name = name,
    scanlator = scanlator ,
    seen = seen,
    bookmark = bookmark,
    fillermark = fillermark,
    last_second_seen = last_second_seen,
    total_seconds = total_seconds,
    episode_number = episode_number,
    source_order = source_order,
    date_fetch = date_fetch,
    date_upload = date_upload,
    last_modified_at = last_modified_at,
    version = version,
    is_syncing = is_syncing,
  )
}

/**
 * Underscores drop _id, anime_id and is_syncing. The arguments are positional, so they must follow
 * BackupChapter's constructor order rather than the column order. episode_number is narrowed to
 * Float, so 12.5 stays exact but 1.1 rounds to the nearest Float.
 */
val episodesMapperFinal = { _: Long, _: Long, url: String, name: String, scanlator: String?, seen: Boolean, bookmark: Boolean, fillermark: Boolean, last_second_seen: Long, total_seconds: Long, episode_number: Double, source_order: Long, date_fetch: Long, date_upload: Long, last_modified_at: Long, version: Long, _: Long ->
  BackupChapter(
    url,
    name,
    scanlator,
    seen,
    bookmark,
    fillermark,
    last_second_seen,
    total_seconds,
    date_fetch,
    date_upload,
    episode_number.toFloat(),
    source_order,
    last_modified_at,
    version,
  )
}
