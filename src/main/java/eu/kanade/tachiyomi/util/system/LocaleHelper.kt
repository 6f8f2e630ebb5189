/*
 * Turns a source's language code into the label a sources list shows.
 */
package eu.kanade.tachiyomi.util.system

import androidx.compose.runtime.Composable
import eu.kanade.tachiyomi.ui.browse.source.SourcesScreenModel
import java.util.Locale
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

object LocaleHelper {

    /** The name a sources list shows for the language code [lang]. */
    @Composable
    fun getSourceDisplayName(lang: String?): String = when (lang) {
        // The pinned marker and "all" are matched before the locale case, so neither reaches
        // Locale.
        SourcesScreenModel.PINNED -> stringResource(MR.strings.pinned_sources)
        "all" -> stringResource(MR.strings.multi_lang)
        // Null, the empty string and "other" share one label. Any other code is named in its own
        // language with the first letter capitalized by that locale's rules.
        null, "", "other" -> stringResource(MR.strings.other_source)
        else -> Locale.forLanguageTag(lang).let { locale ->
            locale.getDisplayName(locale).replaceFirstChar { it.titlecase(locale) }
        }
    }
}
