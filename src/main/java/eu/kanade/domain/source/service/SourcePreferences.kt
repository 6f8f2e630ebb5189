package eu.kanade.domain.source.service

import java.util.Locale
import tachiyomi.core.common.preference.PreferenceStore

/**
 * The settings of the sources lists. Source ids are stored as text; a source's place in a source category as
 * "id|category".
 */
class SourcePreferences(private val preferenceStore: PreferenceStore) {

    fun enabledLanguages() = preferenceStore.getStringSet("source_languages", setOf("all", "en", Locale.getDefault().language))

    fun disabledSources() = preferenceStore.getStringSet("hidden_sources")

    fun pinnedSources() = preferenceStore.getStringSet("pinned_sources")

    fun sourceCategories() = preferenceStore.getStringSet("source_categories")

    fun sourcesInCategories() = preferenceStore.getStringSet("sources_in_categories")

    /** The sources the pre-migration screen has chosen to migrate to. */
    fun migrationSources() = preferenceStore.getStringSet("migration_sources")
}
