/*
 * Wraps a set of Android string resource ids from the app.anikku R class as moko-resources
 * StringResource values, so shared code can pass a typed handle around instead of a raw Int id.
 * KMR serves only as a namespace: its private, empty constructor stops outside code from making
 * instances, and every entry sits in the nested strings singleton. Each property wraps the
 * R.string id whose name matches the property's own name, and is built once, when strings is first
 * accessed. Nothing changes afterwards, and callers need no set order of calls; they only need the
 * R class compiled into the same app.
 */
package tachiyomi.i18n.kmk

import app.anikku.R
import dev.icerock.moko.resources.StringResource

/**
 * The constructor is private and takes no arguments, and nothing in this class calls it, so KMR
 * has no instances; callers reach entries through the class name, as in KMR.strings.open.
 */
class KMR private constructor(
) {

    /**
     * A Kotlin object is created once, the first time any member is accessed, and every property
     * below is initialized in that single step. Adding an entry takes two parts: a property here,
     * and a string resource with the same name so the R.string reference resolves. Without the
     * resource the build fails with an unresolved reference. Renaming a property breaks its call
     * sites even when the resource stays the same. The explicit StringResource type keeps the
     * public type of each entry fixed, whatever expression builds it.
     */
    public object strings {
        /**
         * The hour-based interval entries occupy this position, while the general label and the
         * manual option are declared further down. Order within the object affects neither lookup
         * nor initialization, because no property reads another. For example, the 6hour entry
         * holds the Int that R.string.download_cache_renew_interval_6hour resolves to at build
         * time.
         */
        public val download_cache_renew_interval_1hour: StringResource = StringResource(
                resourceId = R.string.download_cache_renew_interval_1hour       
        )

        public val download_cache_renew_interval_2hour: StringResource = StringResource(
                resourceId = R.string.download_cache_renew_interval_2hour       
        )

        public val download_cache_renew_interval_6hour: StringResource = StringResource(
                resourceId = R.string.download_cache_renew_interval_6hour       
        )

        public val download_cache_renew_interval_12hour: StringResource = StringResource(
                resourceId = R.string.download_cache_renew_interval_12hour      
        )

        public val download_cache_renew_interval_24hour: StringResource = StringResource(
                resourceId = R.string.download_cache_renew_interval_24hour      
        )

        /**
         * Theme name entries appear in several places in this object, for example theme_matrix
         * here and theme_cloudflare and theme_doom later. Code that lists themes must name each
         * property it wants, since nothing here gathers them into a collection.
         */
        public val theme_cottoncandy: StringResource = StringResource(
                resourceId = R.string.theme_cottoncandy         
        )

        public val theme_matrix: StringResource = StringResource(
                resourceId = R.string.theme_matrix              
        )

        public val theme_sapphire: StringResource = StringResource(
                resourceId = R.string.theme_sapphire            
        )

        /**
         * Only resourceId is passed to StringResource, so each entry carries nothing but the id;
         * any formatting arguments or plural handling must come from the caller or the resource
         * itself.
         */
        public val action_hide: StringResource = StringResource(
                resourceId = R.string.action_hide               
        )

        public val custom_theme_palette_sunset: StringResource = StringResource(
                resourceId = R.string.custom_theme_palette_sunset       
        )

        public val open: StringResource = StringResource(
                resourceId = R.string.open                      
        )

        public val action_toggle_nsfw_only: StringResource = StringResource(
                resourceId = R.string.action_toggle_nsfw_only   
        )

        public val action_bulk_select: StringResource = StringResource(
                resourceId = R.string.action_bulk_select        
        )

        /**
         * This entry carries no hour suffix, and the one after it ends in _manual. Both are
         * separate resources from the five hour-based entries near the top, so changing one does
         * not affect the others.
         */
        public val download_cache_renew_interval: StringResource = StringResource(
                resourceId = R.string.download_cache_renew_interval     
        )

        public val download_cache_renew_interval_manual: StringResource = StringResource(
                resourceId = R.string.download_cache_renew_interval_manual      
        )

        public val pref_private_installer_warning: StringResource = StringResource(
                resourceId = R.string.pref_private_installer_warning    
        )

        public val whats_coming: StringResource = StringResource(
                resourceId = R.string.whats_coming              
        )

        /**
         * The three duplicate-manga actions are independent entries. A caller that shows them as
         * one set of choices must reference each of them.
         */
        public val action_skip_duplicate_manga: StringResource = StringResource(
                resourceId = R.string.action_skip_duplicate_manga       
        )

        public val action_allow_all_duplicate_manga: StringResource = StringResource(
                resourceId = R.string.action_allow_all_duplicate_manga  
        )

        public val action_skip_all_duplicate_manga: StringResource = StringResource(
                resourceId = R.string.action_skip_all_duplicate_manga   
        )

        public val update_check_try_now: StringResource = StringResource(
                resourceId = R.string.update_check_try_now      
        )

        /**
         * The property name is long but still identical to the resource name; the match must hold
         * exactly, since R.string members are generated from resource names.
         */
        public val update_check_notification_preview_available: StringResource = StringResource(
                resourceId = R.string.update_check_notification_preview_available       
        )

        public val related_mangas_more: StringResource = StringResource(
                resourceId = R.string.related_mangas_more       
        )

        public val too_many_in_feed: StringResource = StringResource(
                resourceId = R.string.too_many_in_feed          
        )

        /**
         * The trailing underscore belongs to both the property name and the resource name, so it
         * cannot be dropped on only one side without breaking the reference.
         */
        public val current_: StringResource = StringResource(
                resourceId = R.string.current_                  
        )

        /**
         * This entry has no suffix. The entries that follow share its prefix and add a style name
         * such as _tonalspot or _fidelity. The shared prefix is only a naming pattern: no code
         * here links the entries or iterates over them.
         */
        public val pref_theme_cover_based: StringResource = StringResource(
                resourceId = R.string.pref_theme_cover_based    
        )

        public val pref_theme_cover_based_style_tonalspot: StringResource = StringResource(
                resourceId = R.string.pref_theme_cover_based_style_tonalspot    
        )

        public val pref_theme_cover_based_style_neutral: StringResource = StringResource(
                resourceId = R.string.pref_theme_cover_based_style_neutral      
        )

        public val pref_theme_cover_based_style_vibrant: StringResource = StringResource(
                resourceId = R.string.pref_theme_cover_based_style_vibrant      
        )

        public val pref_theme_cover_based_style_expressive: StringResource = StringResource(
                resourceId = R.string.pref_theme_cover_based_style_expressive    
        )

        public val pref_theme_cover_based_style_rainbow: StringResource = StringResource(
                resourceId = R.string.pref_theme_cover_based_style_rainbow       
        )

        public val pref_theme_cover_based_style_fruitsalad: StringResource = StringResource(
                resourceId = R.string.pref_theme_cover_based_style_fruitsalad    
        )

        public val pref_theme_cover_based_style_monochrome: StringResource = StringResource(
                resourceId = R.string.pref_theme_cover_based_style_monochrome    
        )

        public val pref_theme_cover_based_style_fidelity: StringResource = StringResource(
                resourceId = R.string.pref_theme_cover_based_style_fidelity     
        )

        /**
         * The last of the cover-based style entries. The general pref_theme_cover_based_style
         * label appears later, next to pref_custom_theme_style, and not with this run.
         */
        public val pref_theme_cover_based_style_content: StringResource = StringResource(
                resourceId = R.string.pref_theme_cover_based_style_content     
        )

        public val action_search_for_source: StringResource = StringResource(
                resourceId = R.string.action_search_for_source  
        )

        public val action_library_search: StringResource = StringResource(
                resourceId = R.string.action_library_search     
        )

        /**
         * Theme entries continue here, apart from the earlier theme block. Placing them here
         * changes nothing, because callers look each one up by name.
         */
        public val theme_cloudflare: StringResource = StringResource(
                resourceId = R.string.theme_cloudflare          
        )

        public val theme_mocha: StringResource = StringResource(
                resourceId = R.string.theme_mocha               
        )

        /**
         * The updating, restoring and syncing banner entries differ only in the middle word of
         * their names, so a caller choosing among them at runtime must map its own state to one of
         * these three properties.
         */
        public val pref_show_updating_progress_banner: StringResource = StringResource(
                resourceId = R.string.pref_show_updating_progress_banner        
        )

        public val pref_show_restoring_progress_banner: StringResource = StringResource(
                resourceId = R.string.pref_show_restoring_progress_banner       
        )

        public val pref_show_syncing_progress_banner: StringResource = StringResource(
                resourceId = R.string.pref_show_syncing_progress_banner      
        )

        public val saved_searches_feeds: StringResource = StringResource(
                resourceId = R.string.saved_searches_feeds      
        )

        /**
         * The permission entries come as a title with two description variants, one for external
         * storage and one for writing to it. They are separate ids, so each can be translated or
         * changed on its own.
         */
        public val onboarding_permission_external_storage: StringResource = StringResource(
                resourceId = R.string.onboarding_permission_external_storage    
        )

        public val onboarding_permission_external_storage_description: StringResource = StringResource(
                resourceId = R.string.onboarding_permission_external_storage_description        
        )

        public val onboarding_permission_writing_external_storage_description: StringResource = StringResource(
                resourceId = R.string.onboarding_permission_writing_external_storage_description        
        )

        public val preload_library_cover_color: StringResource = StringResource(
                resourceId = R.string.preload_library_cover_color       
        )

        /**
         * The feed entries of saved searches are split between this spot and saved_searches_feeds
         * above, which makes no difference to lookup.
         */
        public val saved_searches_add_feed: StringResource = StringResource(
                resourceId = R.string.saved_searches_add_feed   
        )

        public val saved_searches_delete: StringResource = StringResource(
                resourceId = R.string.saved_searches_delete     
        )

        public val action_display_source_badge: StringResource = StringResource(
                resourceId = R.string.action_display_source_badge       
        )

        public val action_display_language_icon: StringResource = StringResource(
                resourceId = R.string.action_display_language_icon      
        )

        public val action_confirm_color: StringResource = StringResource(
                resourceId = R.string.action_confirm_color      
        )

        /**
         * theme_custom sits with the color action entries, while the palette names for custom
         * themes are declared both above and below it.
         */
        public val theme_custom: StringResource = StringResource(
                resourceId = R.string.theme_custom              
        )

        public val extensions_page_need_refresh: StringResource = StringResource(
                resourceId = R.string.extensions_page_need_refresh      
        )

        public val extensions_page_more: StringResource = StringResource(
                resourceId = R.string.extensions_page_more              
        )

        /**
         * The related-manga preferences come in pairs of a title and a _summary entry. Each pair
         * member is its own resource, so adding a new preference of this kind takes two properties
         * and two resources.
         */
        public val pref_expand_related_mangas: StringResource = StringResource(
                resourceId = R.string.pref_expand_related_mangas        
        )

        public val pref_expand_related_mangas_summary: StringResource = StringResource(
                resourceId = R.string.pref_expand_related_mangas_summary        
        )

        public val put_related_mangas_in_overflow: StringResource = StringResource(
                resourceId = R.string.put_related_mangas_in_overflow    
        )

        public val put_related_mangas_in_overflow_summary: StringResource = StringResource(
                resourceId = R.string.put_related_mangas_in_overflow_summary    
        )

        public val pref_show_home_on_related_mangas: StringResource = StringResource(
                resourceId = R.string.pref_show_home_on_related_mangas  
        )

        public val pref_show_home_on_related_mangas_summary: StringResource = StringResource(
                resourceId = R.string.pref_show_home_on_related_mangas_summary  
        )

        public val pref_source_related_mangas: StringResource = StringResource(
                resourceId = R.string.pref_source_related_mangas        
        )

        public val pref_source_related_mangas_summary: StringResource = StringResource(
                resourceId = R.string.pref_source_related_mangas_summary        
        )

        public val related_mangas_website_suggestions: StringResource = StringResource(
                resourceId = R.string.related_mangas_website_suggestions        
        )

        /**
         * From this entry on the initializer lines end in a different amount of trailing
         * whitespace, which has no effect on the value.
         */
        public val action_sort_feed: StringResource = StringResource(
                resourceId = R.string.action_sort_feed        
        )

        public val pref_custom_theme_style: StringResource = StringResource(
                resourceId = R.string.pref_custom_theme_style        
        )

        public val pref_theme_cover_based_style: StringResource = StringResource(
                resourceId = R.string.pref_theme_cover_based_style        
        )

        public val custom_color_description: StringResource = StringResource(
                resourceId = R.string.custom_color_description        
        )

        /**
         * Palette names continue here from custom_theme_palette_sunset above and go on further
         * down with outrun, pop and springfield. They are single entries, not a list, so the order
         * a picker shows depends on its own code.
         */
        public val custom_theme_palette_casual: StringResource = StringResource(
                resourceId = R.string.custom_theme_palette_casual        
        )

        public val custom_theme_palette_raspberry: StringResource = StringResource(
                resourceId = R.string.custom_theme_palette_raspberry        
        )

        public val custom_theme_palette_cathode: StringResource = StringResource(
                resourceId = R.string.custom_theme_palette_cathode        
        )

        public val custom_theme_palette_bubblegum: StringResource = StringResource(
                resourceId = R.string.custom_theme_palette_bubblegum        
        )

        public val custom_theme_palette_night_at_the_beach: StringResource = StringResource(
                resourceId = R.string.custom_theme_palette_night_at_the_beach        
        )

        public val custom_theme_palette_spectral: StringResource = StringResource(
                resourceId = R.string.custom_theme_palette_spectral        
        )

        public val custom_theme_palette_patagonia: StringResource = StringResource(
                resourceId = R.string.custom_theme_palette_patagonia        
        )

        public val custom_theme_palette_lcd: StringResource = StringResource(
                resourceId = R.string.custom_theme_palette_lcd        
        )

        public val custom_theme_palette_pico: StringResource = StringResource(
                resourceId = R.string.custom_theme_palette_pico        
        )

        /**
         * This entry and those after it are plain labels, each one id wrapped in a StringResource,
         * with no parameters given here.
         */
        public val action_show_hidden_categories: StringResource = StringResource(
                resourceId = R.string.action_show_hidden_categories        
        )

        /**
         * The panorama entries cover a grid mode, an action, and a preference title with two
         * summaries, one plain and one for flow. pref_panorama_cover_flow itself is declared much
         * later, so grouping by prefix is not reflected in declaration order.
         */
        public val action_display_comfortable_grid_panorama: StringResource = StringResource(
                resourceId = R.string.action_display_comfortable_grid_panorama        
        )

        public val action_panorama_cover: StringResource = StringResource(
                resourceId = R.string.action_panorama_cover        
        )

        public val pref_panorama_cover: StringResource = StringResource(
                resourceId = R.string.pref_panorama_cover        
        )

        public val pref_panorama_cover_summary: StringResource = StringResource(
                resourceId = R.string.pref_panorama_cover_summary        
        )

        public val pref_panorama_cover_flow_summary: StringResource = StringResource(
                resourceId = R.string.pref_panorama_cover_flow_summary        
        )

        /**
         * Tracker and library-update-error entries. The option_label_, label_ and info_empty_
         * prefixes make three distinct resources, even though their names end alike.
         */
        public val pref_auto_sync_progress_from_trackers: StringResource = StringResource(
                resourceId = R.string.pref_auto_sync_progress_from_trackers        
        )

        public val option_label_library_update_errors: StringResource = StringResource(
                resourceId = R.string.option_label_library_update_errors        
        )

        public val label_library_update_errors: StringResource = StringResource(
                resourceId = R.string.label_library_update_errors        
        )

        public val info_empty_library_update_errors: StringResource = StringResource(
                resourceId = R.string.info_empty_library_update_errors        
        )

        /**
         * The four scroll actions (top, bottom, previous and next) are separate ids, so a caller
         * can use any of them on its own.
         */
        public val action_scroll_to_top: StringResource = StringResource(
                resourceId = R.string.action_scroll_to_top        
        )

        public val action_scroll_to_bottom: StringResource = StringResource(
                resourceId = R.string.action_scroll_to_bottom        
        )

        public val action_scroll_to_previous: StringResource = StringResource(
                resourceId = R.string.action_scroll_to_previous        
        )

        public val action_scroll_to_next: StringResource = StringResource(
                resourceId = R.string.action_scroll_to_next        
        )

        /**
         * The migration and update status entries are simple labels; whether any of them expects
         * format arguments depends on the resource text, which this wrapper does not check.
         */
        public val migrating_all_entries: StringResource = StringResource(
                resourceId = R.string.migrating_all_entries        
        )

        public val label_to_be_updated: StringResource = StringResource(
                resourceId = R.string.label_to_be_updated        
        )

        public val manual_download: StringResource = StringResource(
                resourceId = R.string.manual_download        
        )

        /**
         * The app auto-update entries are spread over this block and the _disable_auto_download
         * entry below. Each is a plain id wrapper like the rest.
         */
        public val auto_update_app: StringResource = StringResource(
                resourceId = R.string.auto_update_app        
        )

        public val update_completed: StringResource = StringResource(
                resourceId = R.string.update_completed        
        )

        public val release_page: StringResource = StringResource(
                resourceId = R.string.release_page        
        )

        public val could_not_install_update: StringResource = StringResource(
                resourceId = R.string.could_not_install_update        
        )

        public val auto_update_app_disable_auto_download: StringResource = StringResource(
                resourceId = R.string.auto_update_app_disable_auto_download        
        )

        /**
         * From here on, entries with an existing prefix are declared away from their siblings, as
         * with pref_panorama_cover_flow and the theme and palette names. Adding new entries at the
         * end is as valid as placing them next to related ones.
         */
        public val action_remove_merged: StringResource = StringResource(
                resourceId = R.string.action_remove_merged        
        )

        public val pref_panorama_cover_flow: StringResource = StringResource(
                resourceId = R.string.pref_panorama_cover_flow        
        )

        public val theme_doom: StringResource = StringResource(
                resourceId = R.string.theme_doom        
        )

        /**
         * pref_custom_color and custom_color_description are separate resources declared apart
         * from each other, so a caller showing both must reference both properties.
         */
        public val pref_custom_color: StringResource = StringResource(
                resourceId = R.string.pref_custom_color        
        )

        public val custom_theme_palette_outrun: StringResource = StringResource(
                resourceId = R.string.custom_theme_palette_outrun        
        )

        public val custom_theme_palette_pop: StringResource = StringResource(
                resourceId = R.string.custom_theme_palette_pop        
        )

        public val custom_theme_palette_springfield: StringResource = StringResource(
                resourceId = R.string.custom_theme_palette_springfield        
        )

        /**
         * action_manual_install is distinct from manual_download above; the two entries wrap
         * different ids.
         */
        public val action_manual_install: StringResource = StringResource(
                resourceId = R.string.action_manual_install        
        )

        /**
         * The last entry in the object. Like every property here, it is created when strings is
         * first initialized and never reassigned, since it is declared with val.
         */
        public val pref_top_align_cover: StringResource = StringResource(
                resourceId = R.string.pref_top_align_cover        
        )
    }
}
