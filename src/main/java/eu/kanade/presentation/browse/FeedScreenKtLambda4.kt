package eu.kanade.presentation.browse

import eu.kanade.tachiyomi.ui.browse.extension.ExtensionsScreenModel
import eu.kanade.tachiyomi.ui.browse.source.SourceUiModel
import tachiyomi.domain.source.model.Source

/**
 * The keys and content types of the browse lists' rows; [classId] selects which one is made of a row.
 */
class FeedScreenKtLambda4(val classId: Int) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? = when (classId) {
        // An entry of the feed.
        0 -> "feed-${(p1 as FeedItemUI).feed.id}"
        // A row of the extensions list.
        1 -> if (p1 is ExtensionsScreenModel.Header) {
            "header-${p1.textRes?.resourceId}-${p1.lang}"
        } else {
            "extension-${(p1 as ExtensionsScreenModel.Item).extension.pkgName}"
        }
        // A row of a source's own feed.
        2 -> (p1 as SourceFeedUI).let { "source-feed-${it.feed?.id ?: it.listing}" }
        // A source of the sources filter list.
        11 -> "source-filter-item"
        12 -> "source-filter-${(p1 as Source).id}"
        // A row of the sources list: a source may be listed under several headers.
        13 -> when (val row = p1 as SourceUiModel) {
            is SourceUiModel.Header -> "header-${row.isCategory}-${row.language}"
            is SourceUiModel.Item -> "source-${row.header}-${row.source.id}"
        }
        else -> if (p1 is SourceUiModel.Header) "header" else "item"
    }
}
