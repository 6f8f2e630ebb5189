package tachiyomi.domain.library.service

import tachiyomi.core.common.preference.PreferenceStore

/** The settings of the library and of its anime's episode lists. */
class LibraryPreferences(private val preferenceStore: PreferenceStore) {

    /** What swiping an episode towards the start of the row does. */
    fun swipeToStartAction() = preferenceStore.getEnum("pref_episode_swipe_start_action", ChapterSwipeAction.ToggleSeen)

    /** What swiping an episode towards the end of the row does. */
    fun swipeToEndAction() = preferenceStore.getEnum("pref_episode_swipe_end_action", ChapterSwipeAction.ToggleBookmark)

    /** The episode list's filters, sort and display that "reset to default" gives an anime (its episode flags). */
    fun episodeFlags() = preferenceStore.getLong("default_episode_flags")

    /** How the library's anime are sorted within each category. */
    fun sortingMode() = preferenceStore.getEnum("library_sorting_mode", LibrarySort.Alphabetical)

    fun sortAscending() = preferenceStore.getBoolean("library_sorting_ascending", true)

    enum class LibrarySort { Alphabetical, LastSeen, LastUpdate, UnseenCount, TotalEpisodes, DateAdded }

    enum class ChapterSwipeAction { ToggleSeen, ToggleBookmark, ToggleFillermark, Download, Disabled }
}
