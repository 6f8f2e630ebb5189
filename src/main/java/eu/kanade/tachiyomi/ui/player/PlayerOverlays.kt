package eu.kanade.tachiyomi.ui.player

/** The player's side panels. */
enum class Panels {
    SubtitleSettings,
    SubtitleDelay,
    AudioDelay,
    VideoFilters,
}

/** The player's bottom sheets. */
enum class Sheets {
    PlaybackSpeed,
    Chapters,
    QualityTracks,
    SubtitleTracks,
    More,
}
