package eu.kanade.presentation.browse

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import eu.kanade.tachiyomi.ui.browse.source.SourcesScreenModel
import eu.kanade.tachiyomi.ui.browse.source.SourceUiModel

/** The key of the sources list's row at an index: [key] of that row. */
class SourcesScreenKtSourcesScreenItems1(private val key: Function1<Any?, Any?>, private val items: List<*>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])!!
}

/** The content type of the sources list's row at an index: [contentType] of that row. */
class SourcesScreenKtSourcesScreenItems2(private val contentType: Function1<Any?, Any?>, private val items: List<*>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

/** The sources list's row at an index, with the item scope and composer of the lazy list. */
class SourcesScreenKtSourcesScreenItems3(
    private val items: List<*>,
    private val state: SourcesScreenModel.State,
    private val onClickItem: Function2<*, *, *>?,
    private val onLongClickItem: Function1<*, *>?,
    private val onClickPin: Function1<*, *>?,
) : Function4<Any?, Any?, Any?, Any?, Any?> {

    override fun invoke(scope: Any?, index: Any?, composer: Any?, changed: Any?): Any? {
        val modifier = with(scope as LazyItemScope) { Modifier.animateItem() }
        when (val item = items[index as Int]) {
            is SourceUiModel.Header -> SourcesScreenKt.SourceHeader(item.language, item.isCategory, modifier, composer as Composer, 0)
            is SourceUiModel.Item -> SourcesScreenKt.SourceItem(
                item.source,
                item.source.supportsLatest,
                true,
                onClickItem,
                onLongClickItem,
                onClickPin,
                modifier,
                composer as Composer,
                0,
            )
        }
        return Unit
    }
}
