/*
 * Wraps Android string resource ids from app.anikku.R.string as moko-resources StringResource
 * values, so callers can hold and pass these strings as AMR.strings.<name> instead of as raw Int
 * ids. Each property stores one id and no text. The localized text is looked up only when a caller
 * resolves the StringResource against a platform context, so the locale in effect at that moment
 * applies. There is no shared mutable state and no call order to follow; the nested object builds
 * all of its values together the first time any one of them is read.
 */
package tachiyomi.i18n.ank

import dev.icerock.moko.resources.StringResource

/**
 * Holds no state of its own and only namespaces the nested strings object, so every reference
 * elsewhere takes the form AMR.strings.<name>.
 */
object AMR {
    /**
     * Kotlin runs this object's initializer once, on first access, and sets every val below in
     * that single pass; later reads return the same instances. Each val name repeats its R field
     * name by hand and nothing checks that they match. Renaming the R entry breaks compilation
     * here, and renaming a val breaks its callers.
     */
    object strings {
        /**
         * Every entry follows this one shape: an Int constant from app.anikku.R.string passed to
         * the StringResource constructor. A missing R entry is a compile error, not a runtime
         * failure, so a string deleted from the Android resources shows up here first.
         */
        val action_filter_fillermarked: StringResource = StringResource(app.anikku.R.string.action_filter_fillermarked)

        val action_fillermark_episode: StringResource = StringResource(app.anikku.R.string.action_fillermark_episode)

        val action_remove_fillermark_episode: StringResource = StringResource(app.anikku.R.string.action_remove_fillermark_episode)

        val pref_show_downloaded_episode_file_size: StringResource = StringResource(app.anikku.R.string.pref_show_downloaded_episode_file_size)

        /**
         * The wrapper holds only the numeric id, so what this name means to users rests entirely
         * on the Android resource text; changing that text needs no change here.
         */
        val delete_unused_episodes: StringResource = StringResource(app.anikku.R.string.delete_unused_episodes)

        val channel_new_episodes: StringResource = StringResource(app.anikku.R.string.channel_new_episodes)

        /**
         * Adding a string takes two steps: define it in the Android string resources so that R
         * gains the field, then add a val here with the same name. Skipping the second step leaves
         * the string reachable only through R.
         */
        val pref_category_connections: StringResource = StringResource(app.anikku.R.string.pref_category_connections)

        val pref_connections_summary: StringResource = StringResource(app.anikku.R.string.pref_connections_summary)

        val discord_accounts: StringResource = StringResource(app.anikku.R.string.discord_accounts)

        val active_account: StringResource = StringResource(app.anikku.R.string.active_account)

        val no_accounts_found: StringResource = StringResource(app.anikku.R.string.no_accounts_found)

        val install_amnis: StringResource = StringResource(app.anikku.R.string.install_amnis)

        /**
         * The vals are independent, and their declaration order has no effect on lookup, because
         * callers reach each one by name. Grouping entries with a shared prefix, as from here on,
         * only helps reading.
         */
        val pref_category_torrentserver: StringResource = StringResource(app.anikku.R.string.pref_category_torrentserver)

        val pref_torrentserver_port: StringResource = StringResource(app.anikku.R.string.pref_torrentserver_port)

        val torrentserver_is_running: StringResource = StringResource(app.anikku.R.string.torrentserver_is_running)

        val pref_torrent_trackers: StringResource = StringResource(app.anikku.R.string.pref_torrent_trackers)

        val pref_reset_torrent_trackers_string: StringResource = StringResource(app.anikku.R.string.pref_reset_torrent_trackers_string)

        /**
         * The long run of cast_ entries below follows the same one-id-per-val rule. Callers that
         * display several of them together still resolve each one separately against the current
         * locale.
         */
        val pref_category_cast: StringResource = StringResource(app.anikku.R.string.pref_category_cast)

        val pref_enable_cast: StringResource = StringResource(app.anikku.R.string.pref_enable_cast)

        val action_cast: StringResource = StringResource(app.anikku.R.string.action_cast)

        val title_cast_quality: StringResource = StringResource(app.anikku.R.string.title_cast_quality)

        val cast_video_added_to_queue: StringResource = StringResource(app.anikku.R.string.cast_video_added_to_queue)

        val cast_error_loading: StringResource = StringResource(app.anikku.R.string.cast_error_loading)

        val server_local_notification_casting: StringResource = StringResource(app.anikku.R.string.server_local_notification_casting)

        val server_local_notification_channel_description: StringResource = StringResource(app.anikku.R.string.server_local_notification_channel_description)

        val pref_category_castserver: StringResource = StringResource(app.anikku.R.string.pref_category_castserver)

        val pref_cast_server_port: StringResource = StringResource(app.anikku.R.string.pref_cast_server_port)

        /**
         * Short, generic names such as queue, tag, export, author and artist can match names in
         * other resource holders. A call site tells them apart only by the AMR.strings qualifier,
         * so an unqualified import of two same-named vals will clash.
         */
        val queue: StringResource = StringResource(app.anikku.R.string.queue)

        val cast_remove_from_queue: StringResource = StringResource(app.anikku.R.string.cast_remove_from_queue)

        val empty_queue: StringResource = StringResource(app.anikku.R.string.empty_queue)

        val move_to_top: StringResource = StringResource(app.anikku.R.string.move_to_top)

        val move_to_bottom: StringResource = StringResource(app.anikku.R.string.move_to_bottom)

        val cast_end_session_message: StringResource = StringResource(app.anikku.R.string.cast_end_session_message)

        val cast_end_session_confirm: StringResource = StringResource(app.anikku.R.string.cast_end_session_confirm)

        val cast_end_session_cancel: StringResource = StringResource(app.anikku.R.string.cast_end_session_cancel)

        val cast_available_devices: StringResource = StringResource(app.anikku.R.string.cast_available_devices)

        val cast_media_info: StringResource = StringResource(app.anikku.R.string.cast_media_info)

        val cast_previous_video: StringResource = StringResource(app.anikku.R.string.cast_previous_video)

        val cast_next_video: StringResource = StringResource(app.anikku.R.string.cast_next_video)

        val cast_play: StringResource = StringResource(app.anikku.R.string.cast_play)

        val cast_pause: StringResource = StringResource(app.anikku.R.string.cast_pause)

        /**
         * The digits in this name and in cast_forward_30s belong to the R field name and must be
         * copied exactly; only the resource text decides what the user reads.
         */
        val cast_rewind_30s: StringResource = StringResource(app.anikku.R.string.cast_rewind_30s)

        val cast_forward_30s: StringResource = StringResource(app.anikku.R.string.cast_forward_30s)

        val playback_speed: StringResource = StringResource(app.anikku.R.string.playback_speed)

        val cast_volume: StringResource = StringResource(app.anikku.R.string.cast_volume)

        val cast_end_session: StringResource = StringResource(app.anikku.R.string.cast_end_session)

        val cast_subtitle_settings: StringResource = StringResource(app.anikku.R.string.cast_subtitle_settings)

        val cast_subtitle_font_size: StringResource = StringResource(app.anikku.R.string.cast_subtitle_font_size)

        val cast_subtitle_text_color: StringResource = StringResource(app.anikku.R.string.cast_subtitle_text_color)

        val cast_subtitle_background: StringResource = StringResource(app.anikku.R.string.cast_subtitle_background)

        val cast_subtitle_shadow: StringResource = StringResource(app.anikku.R.string.cast_subtitle_shadow)

        val cast_subtitle_apply: StringResource = StringResource(app.anikku.R.string.cast_subtitle_apply)

        val cast_subtitle_reset: StringResource = StringResource(app.anikku.R.string.cast_subtitle_reset)

        /**
         * The capitalized suffixes None, Light, Medium and Strong are part of the R field names.
         * Android resource names are case-sensitive, so lower-casing the suffix here without doing
         * the same in the resources fails to compile.
         */
        val cast_subtitle_shadow_None: StringResource = StringResource(app.anikku.R.string.cast_subtitle_shadow_None)

        val cast_subtitle_shadow_Light: StringResource = StringResource(app.anikku.R.string.cast_subtitle_shadow_Light)

        val cast_subtitle_shadow_Medium: StringResource = StringResource(app.anikku.R.string.cast_subtitle_shadow_Medium)

        val cast_subtitle_shadow_Strong: StringResource = StringResource(app.anikku.R.string.cast_subtitle_shadow_Strong)

        val cast_subtitle_preview: StringResource = StringResource(app.anikku.R.string.cast_subtitle_preview)

        val cast_tracks: StringResource = StringResource(app.anikku.R.string.cast_tracks)

        val cast_volume_down: StringResource = StringResource(app.anikku.R.string.cast_volume_down)

        val cast_volume_up: StringResource = StringResource(app.anikku.R.string.cast_volume_up)

        val cast_subtitles: StringResource = StringResource(app.anikku.R.string.cast_subtitles)

        val cast_audio_tracks: StringResource = StringResource(app.anikku.R.string.cast_audio_tracks)

        val cast_no_subtitles: StringResource = StringResource(app.anikku.R.string.cast_no_subtitles)

        val cast_close: StringResource = StringResource(app.anikku.R.string.cast_close)

        /**
         * Entries added after the first cast_subtitle_ block keep the same prefix but sit apart
         * from it. Placement does not matter to the compiler, so a new subtitle string may go
         * anywhere in this object.
         */
        val cast_subtitle_font_family: StringResource = StringResource(app.anikku.R.string.cast_subtitle_font_family)

        val cast_subtitle_border_style: StringResource = StringResource(app.anikku.R.string.cast_subtitle_border_style)

        val cast_subtitle_border_none: StringResource = StringResource(app.anikku.R.string.cast_subtitle_border_none)

        val cast_subtitle_border_outline: StringResource = StringResource(app.anikku.R.string.cast_subtitle_border_outline)

        val cast_subtitle_border_drop_shadow: StringResource = StringResource(app.anikku.R.string.cast_subtitle_border_drop_shadow)

        val cast_subtitle_border_raised: StringResource = StringResource(app.anikku.R.string.cast_subtitle_border_raised)

        val cast_subtitle_border_depressed: StringResource = StringResource(app.anikku.R.string.cast_subtitle_border_depressed)

        val cast_connection_error: StringResource = StringResource(app.anikku.R.string.cast_connection_error)

        /**
         * From here the entries no longer share one prefix. Each still maps one-to-one to an R id,
         * and no val is derived from another.
         */
        val tag: StringResource = StringResource(app.anikku.R.string.tag)

        val pref_security: StringResource = StringResource(app.anikku.R.string.pref_security)

        /**
         * This val and the next one form a title and description pair. Each pair is two separate
         * resources, so a caller must resolve both, and a translation that updates only one of
         * them leaves the pair mismatched.
         */
        val onboarding_permission_crashlytics: StringResource = StringResource(app.anikku.R.string.onboarding_permission_crashlytics)

        val onboarding_permission_crashlytics_description: StringResource = StringResource(app.anikku.R.string.onboarding_permission_crashlytics_description)

        val pref_firebase: StringResource = StringResource(app.anikku.R.string.pref_firebase)

        val firebase_summary: StringResource = StringResource(app.anikku.R.string.firebase_summary)

        val pref_skip_seen_episodes: StringResource = StringResource(app.anikku.R.string.pref_skip_seen_episodes)

        val pref_skip_filtered_episodes: StringResource = StringResource(app.anikku.R.string.pref_skip_filtered_episodes)

        val pref_skip_dupe_episodes: StringResource = StringResource(app.anikku.R.string.pref_skip_dupe_episodes)

        val action_display_show_continue_watching_button: StringResource = StringResource(app.anikku.R.string.action_display_show_continue_watching_button)

        val non_library_watched_settings: StringResource = StringResource(app.anikku.R.string.non_library_watched_settings)

        val sync_on_episode_seen: StringResource = StringResource(app.anikku.R.string.sync_on_episode_seen)

        val sync_on_episode_open: StringResource = StringResource(app.anikku.R.string.sync_on_episode_open)

        /**
         * Names that end in _episode, _anime or _seen are used here exactly as they appear in R.
         * No alias or fallback maps one name to another, so code that asks for a similar name
         * without the suffix finds nothing.
         */
        val pref_library_summary_episode: StringResource = StringResource(app.anikku.R.string.pref_library_summary_episode)

        val pref_category_delete_episodes: StringResource = StringResource(app.anikku.R.string.pref_category_delete_episodes)

        val pref_remove_bookmarked_episodes: StringResource = StringResource(app.anikku.R.string.pref_remove_bookmarked_episodes)

        val pref_remove_after_marked_as_seen: StringResource = StringResource(app.anikku.R.string.pref_remove_after_marked_as_seen)

        val pref_remove_after_watching: StringResource = StringResource(app.anikku.R.string.pref_remove_after_watching)

        val pref_auto_update_anime_sync: StringResource = StringResource(app.anikku.R.string.pref_auto_update_anime_sync)

        val pref_auto_update_anime_on_mark_seen: StringResource = StringResource(app.anikku.R.string.pref_auto_update_anime_on_mark_seen)

        val clean_up_downloaded_episodes: StringResource = StringResource(app.anikku.R.string.clean_up_downloaded_episodes)

        val pref_invalidate_episode_download_cache_summary: StringResource = StringResource(app.anikku.R.string.pref_invalidate_episode_download_cache_summary)

        val pref_update_only_completely_seen: StringResource = StringResource(app.anikku.R.string.pref_update_only_completely_seen)

        val pref_library_update_show_tab_badge_episode: StringResource = StringResource(app.anikku.R.string.pref_library_update_show_tab_badge_episode)

        /**
         * The five entries from last_seen_episode to fifth_to_last_episode are separate resources
         * and not one indexed array. Code that needs them in sequence has to list them itself,
         * because this object provides no ordering.
         */
        val last_seen_episode: StringResource = StringResource(app.anikku.R.string.last_seen_episode)

        val second_to_last_episode: StringResource = StringResource(app.anikku.R.string.second_to_last_episode)

        val third_to_last_episode: StringResource = StringResource(app.anikku.R.string.third_to_last_episode)

        val fourth_to_last_episode: StringResource = StringResource(app.anikku.R.string.fourth_to_last_episode)

        val fifth_to_last_episode: StringResource = StringResource(app.anikku.R.string.fifth_to_last_episode)

        /**
         * The skipped_reason_ entries are plain single strings in this object. Any placeholders or
         * plurals come only from the resource text and from how the caller resolves it, not from
         * the wrapper.
         */
        val skipped_reason_not_caught_up_episode: StringResource = StringResource(app.anikku.R.string.skipped_reason_not_caught_up_episode)

        val skipped_reason_not_started_episode: StringResource = StringResource(app.anikku.R.string.skipped_reason_not_started_episode)

        val label_auto: StringResource = StringResource(app.anikku.R.string.label_auto)

        val pref_library_items_per_row: StringResource = StringResource(app.anikku.R.string.pref_library_items_per_row)

        val pref_library_items_per_screen: StringResource = StringResource(app.anikku.R.string.pref_library_items_per_screen)

        val theme_monochrome: StringResource = StringResource(app.anikku.R.string.theme_monochrome)

        val tracked_privately: StringResource = StringResource(app.anikku.R.string.tracked_privately)

        /**
         * The on and off labels are two ids rather than one string with a flag, so a toggle has to
         * choose which StringResource to show before it resolves the text.
         */
        val action_toggle_private_on: StringResource = StringResource(app.anikku.R.string.action_toggle_private_on)

        val action_toggle_private_off: StringResource = StringResource(app.anikku.R.string.action_toggle_private_off)

        val export: StringResource = StringResource(app.anikku.R.string.export)

        val library_list: StringResource = StringResource(app.anikku.R.string.library_list)

        val library_exported: StringResource = StringResource(app.anikku.R.string.library_exported)

        val author: StringResource = StringResource(app.anikku.R.string.author)

        val artist: StringResource = StringResource(app.anikku.R.string.artist)

        val action_notes: StringResource = StringResource(app.anikku.R.string.action_notes)

        val action_edit_notes: StringResource = StringResource(app.anikku.R.string.action_edit_notes)

        val notes_placeholder: StringResource = StringResource(app.anikku.R.string.notes_placeholder)

        val possible_duplicates_title: StringResource = StringResource(app.anikku.R.string.possible_duplicates_title)

        val possible_duplicates_summary: StringResource = StringResource(app.anikku.R.string.possible_duplicates_summary)

        /**
         * Strings whose names refer to clearing or deleting data only label what they describe.
         * Resolving them has no side effect, since the wrapper holds nothing but the id.
         */
        val clear_database_text: StringResource = StringResource(app.anikku.R.string.clear_database_text)

        val clear_database_history_warning: StringResource = StringResource(app.anikku.R.string.clear_database_history_warning)

        val clear_db_exclude_read: StringResource = StringResource(app.anikku.R.string.clear_db_exclude_read)

        val action_sort_last_update_check: StringResource = StringResource(app.anikku.R.string.action_sort_last_update_check)

        val pref_incognito_watching_mode_extension_summary: StringResource = StringResource(app.anikku.R.string.pref_incognito_watching_mode_extension_summary)

        val pref_behavior: StringResource = StringResource(app.anikku.R.string.pref_behavior)

        /**
         * The base entry and its _existing and _new variants are three independent resources.
         * Renaming the base does not rename the variants, so each one has to be kept in step with
         * R by hand.
         */
        val pref_mark_duplicate_seen_episode_seen: StringResource = StringResource(app.anikku.R.string.pref_mark_duplicate_seen_episode_seen)

        val pref_mark_duplicate_seen_episode_seen_existing: StringResource = StringResource(app.anikku.R.string.pref_mark_duplicate_seen_episode_seen_existing)

        val pref_mark_duplicate_seen_episode_seen_new: StringResource = StringResource(app.anikku.R.string.pref_mark_duplicate_seen_episode_seen_new)

        val action_display_unread_badge: StringResource = StringResource(app.anikku.R.string.action_display_unread_badge)

        val include_all_seen_entries: StringResource = StringResource(app.anikku.R.string.include_all_seen_entries)

        val sync_progress_from_trackers_up_to_episode: StringResource = StringResource(app.anikku.R.string.sync_progress_from_trackers_up_to_episode)

        val download_cache_renew_interval_info_anime: StringResource = StringResource(app.anikku.R.string.download_cache_renew_interval_info_anime)

        val pref_top_align_cover_summary_anime: StringResource = StringResource(app.anikku.R.string.pref_top_align_cover_summary_anime)

        /**
         * The four pref_reset_player_flags entries are likewise separate ids. Selecting the
         * _success or _error text after the action runs is left to the caller.
         */
        val pref_reset_player_flags: StringResource = StringResource(app.anikku.R.string.pref_reset_player_flags)

        val pref_reset_player_flags_summary: StringResource = StringResource(app.anikku.R.string.pref_reset_player_flags_summary)

        val pref_reset_player_flags_success: StringResource = StringResource(app.anikku.R.string.pref_reset_player_flags_success)

        val pref_reset_player_flags_error: StringResource = StringResource(app.anikku.R.string.pref_reset_player_flags_error)

        val pref_storage_location_info_anime: StringResource = StringResource(app.anikku.R.string.pref_storage_location_info_anime)

        val tracking_info_anime: StringResource = StringResource(app.anikku.R.string.tracking_info_anime)

        val pref_create_folder_per_anime: StringResource = StringResource(app.anikku.R.string.pref_create_folder_per_anime)

        val logging_in: StringResource = StringResource(app.anikku.R.string.logging_in)

        /**
         * The two storage_failed_ entries resolve like all the others; nothing here formats or
         * logs them, so any path or detail shown with them has to come from the caller.
         */
        val storage_failed_to_create_download_directory: StringResource = StringResource(app.anikku.R.string.storage_failed_to_create_download_directory)

        val storage_failed_to_create_directory: StringResource = StringResource(app.anikku.R.string.storage_failed_to_create_directory)

        /**
         * This is the last entry. New strings may be appended here or anywhere inside strings, as
         * long as the val name matches an existing R.string field.
         */
        val pref_anime_info: StringResource = StringResource(app.anikku.R.string.pref_anime_info)
    }
}
