package eu.kanade.presentation.browse

import eu.kanade.tachiyomi.ui.browse.extension.ExtensionsScreenModel
import eu.kanade.tachiyomi.ui.browse.source.SourceUiModel
import tachiyomi.domain.source.model.Source

/**
 * The keys and content types of the browse lists' rows; [classId] selects which one is made of a row.
 */
class FeedScreenKtLambda4(val classId: Int) : Function1<Any?, Any?> {

    override fun invoke(item: Any?): Any? = when (classId) {
        // An entry of the feed.
        0 -> "feed-${(item as FeedItemUI).feed.id}"
        // A row of the extensions list.
        1 -> if (item is ExtensionsScreenModel.Header) {
            "header-${item.textRes?.resourceId}-${item.lang}"
        } else {
            "extension-${(item as ExtensionsScreenModel.Item).extension.pkgName}"
        }
        // A row of a source's own feed.
        2 -> (item as SourceFeedUI).let { "source-feed-${it.feed?.id ?: it.listing}" }
        // A source of the sources filter list.
        11 -> "source-filter-item"
        12 -> "source-filter-${(item as Source).id}"
        // A row of the sources list: a source may be listed under several headers.
        13 -> when (val row = item as SourceUiModel) {
            is SourceUiModel.Header -> "header-${row.isCategory}-${row.language}"
            is SourceUiModel.Item -> "source-${row.header}-${row.source.id}"
        }
        else -> if (item is SourceUiModel.Header) "header" else "item"
    }
}
