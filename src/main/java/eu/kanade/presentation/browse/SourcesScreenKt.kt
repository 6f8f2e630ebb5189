/*
 * Draws the Browse tab's source list. It shows a spinner while loading, a message when there are
 * no items, or else a lazy list of language or category headers and source rows. A long click on a
 * row stores that source in local dialog state, which opens a dialog offering pin or unpin,
 * disable, and set categories. The Items classes turn an item list into the index-based key,
 * content type and row content of a lazy list, and the row content sends headers to SourceHeader
 * and sources to SourceItem. The callbacks arrive as untyped function values and are cast to their
 * real types only where they are called.
 */
package eu.kanade.presentation.browse

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material.icons.outlined.PushPin
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import eu.kanade.presentation.util.restartableGroup
import eu.kanade.tachiyomi.ui.browse.source.SourceUiModel
import eu.kanade.tachiyomi.ui.browse.source.SourcesScreenModel
import eu.kanade.tachiyomi.ui.browse.source.browse.Listing
import eu.kanade.tachiyomi.ui.home.HomeScreenExternalSyntheticLambda4
import eu.kanade.tachiyomi.util.system.LocaleHelper
import tachiyomi.domain.source.model.Source
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

/**
 * The sources list of the Browse tab. Written in the compiled form its callers use.
 */
@Suppress("UNCHECKED_CAST")
object SourcesScreenKt {

    /**
     * The sources under their headers; a click opens a source's popular anime ([onClickItem] with the [Listing]), a
     * long click offers to pin, disable or put the source into source categories.
     */
    fun SourcesScreen(
        state: SourcesScreenModel.State?,
        contentPadding: PaddingValues?,
        onClickItem: Function2<*, *, *>?,
        onClickPin: Function1<*, *>?,
        onClickDisable: Function1<*, *>?,
        modifier: Modifier.Companion?,
        onClickSetCategories: Function1<*, *>?,
        composer: Composer?,
        changed: Int,
    ) {
        // The composer, a group key and a SourcesScreenKtLambda6 built from all arguments except
        // the composer go to restartableGroup, and the block that follows is the screen's body.
        restartableGroup(
            composer!!,
            -1_000_701,
            SourcesScreenKtLambda6(state, contentPadding, onClickItem, onClickPin, onClickDisable, modifier, onClickSetCategories, changed),
        ) {
            // This is the source whose action dialog is open, and null means no dialog. It is
            // remembered across recompositions, set by the long-click callback handed to the list
            // content, and cleared by dismiss.
            var dialogSource by remember { mutableStateOf<Source?>(null) }
            when {
                // A null state counts as loading. Because this branch is checked first, state is
                // known to be non-null in the branches below.
                state == null || state.isLoading -> Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator() }
                // This branch is reached only when loading is done and the list is empty. A null
                // contentPadding throws here.
                state.items.isEmpty() -> Box(Modifier.fillMaxSize().padding(contentPadding!!), Alignment.Center) {
                    Text(stringResource(MR.strings.source_empty_screen))
                }
                else -> LazyColumn(
                    modifier = modifier ?: Modifier,
                    contentPadding = contentPadding!!,
                    content = SourcesScreenKtLambda5(0, state, onClickItem, { source: Source -> dialogSource = source }, onClickPin)
                        as LazyListScope.() -> Unit,
                )
            }
            // The dialog is drawn after the when, so it sits on top of whichever branch was shown.
            dialogSource?.let { source ->
                val dismiss = { dialogSource = null }
                // The confirm slot is empty because the actions are buttons inside the text
                // column. Tapping outside only clears dialogSource.
                AlertDialog(
                    onDismissRequest = dismiss,
                    title = { Text(source.name) },
                    text = {
                        Column {
                            // There are three rows, in this order: pin or unpin (chosen by
                            // isPinned, with the same onClickPin for both), disable, and
                            // categories. Each button closes the dialog first and then passes the
                            // source to its action. For example, a pinned source shows "unpin"
                            // wired to onClickPin.
                            listOf(
                                (if (source.isPinned) MR.strings.action_unpin else MR.strings.action_pin) to onClickPin,
                                MR.strings.action_disable to onClickDisable,
                                MR.strings.categories to onClickSetCategories,
                            ).forEach { (text, action) ->
                                TextButton(onClick = { dismiss(); (action as (Source) -> Unit)(source) }) { Text(stringResource(text)) }
                            }
                        }
                    },
                    confirmButton = {},
                )
            }
        }
    }

    /** The header of a language (its name), or of a source category when [isCategory]. */
    fun SourceHeader(text: String, isCategory: Boolean, modifier: Modifier, composer: Composer, changed: Int) {
        // This is the header's own restart group, with its own key and a
        // HomeScreenExternalSyntheticLambda4 holding text, modifier and isCategory.
        restartableGroup(
            composer,
            -1_000_702,
            HomeScreenExternalSyntheticLambda4(0, 1, text, modifier, isCategory),
        ) {
            // A category name is shown as it is. Any other text is treated as a language code and
            // passed through LocaleHelper.getSourceDisplayName.
            Text(
                text = if (isCategory) text else LocaleHelper.getSourceDisplayName(text),
                modifier = modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                style = MaterialTheme.typography.titleSmall,
                color = MaterialTheme.colorScheme.primary,
            )
        }
    }

    /** A source: its name and language, the Latest button when it has latest anime, and its pin. */
    fun SourceItem(
        source: Source?,
        showLatest: Boolean,
        showPin: Boolean,
        onClickItem: Function2<*, *, *>?,
        onLongClickItem: Function1<*, *>?,
        onClickPin: Function1<*, *>?,
        modifier: Modifier?,
        composer: Composer?,
        changed: Int,
    ) {
        // A null source throws here, before anything is composed.
        source!!
        // The cast is unchecked. A null onClickItem fails here, and a real callback is later
        // called with Popular or Latest.
        val onClick = onClickItem as (Source, Listing) -> Unit
        // This restart group gets a SourcesScreenKtLambda2 holding every argument except the
        // composer.
        restartableGroup(
            composer!!,
            -1_000_703,
            SourcesScreenKtLambda2(source, showLatest, showPin, onClickItem, onLongClickItem, onClickPin, modifier, changed),
        ) {
            // Tapping anywhere on the row opens the Popular listing, and a long press passes the
            // source to onLongClickItem. The padding comes after the clickable, so the padded area
            // is clickable too.
            Row(
                modifier = (modifier ?: Modifier)
                    .fillMaxWidth()
                    .combinedClickable(
                        onClick = { onClick(source, Listing.Popular) },
                        onLongClick = { (onLongClickItem as (Source) -> Unit)(source) },
                    )
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // This is a 40dp circle holding the name's first character. An empty name gives an
                // empty circle, because take(1) of "" is "".
                Box(
                    Modifier.size(40.dp).background(MaterialTheme.colorScheme.primaryContainer, CircleShape),
                    contentAlignment = Alignment.Center,
                ) { Text(source.name.take(1), color = MaterialTheme.colorScheme.onPrimaryContainer) }
                // With weight 1, the text column takes all the width left over, which pushes the
                // Latest and pin buttons to the end of the row.
                Column(Modifier.weight(1f).padding(horizontal = 16.dp)) {
                    Text(source.name, style = MaterialTheme.typography.bodyMedium)
                    // The source's language code is shown through its display name, just as
                    // headers show theirs.
                    Text(LocaleHelper.getSourceDisplayName(source.lang), style = MaterialTheme.typography.bodySmall)
                }
                // Items3 passes the source's supportsLatest here, so only sources that support it
                // get the button.
                if (showLatest) {
                    // This calls the same click callback as the row, but with Listing.Latest.
                    TextButton(onClick = { onClick(source, Listing.Latest) }) { Text(stringResource(MR.strings.latest)) }
                }
                // Items3 always passes true, so every source row from that path shows the pin.
                if (showPin) {
                    // The pin button calls onClickPin directly, without going through the
                    // long-click dialog.
                    IconButton(onClick = { (onClickPin as (Source) -> Unit)(source) }) {
                        // The icon is filled for a pinned source and outlined otherwise. Its
                        // description names the action a tap will take.
                        Icon(
                            if (source.isPinned) Icons.Filled.PushPin else Icons.Outlined.PushPin,
                            stringResource(if (source.isPinned) MR.strings.action_unpin else MR.strings.action_pin),
                        )
                    }
                }
            }
        }
    }
}

/** The key of the sources list's row at an index: [key] of that row. */
class SourcesScreenKtSourcesScreenItems1(private val key: Function1<Any?, Any?>, private val items: List<*>) : (Int) -> Any {
    /**
     * The key is computed from the element at index, and a null key throws. The lazy list needs
     * keys that are unique across items.
     */
    override fun invoke(index: Int): Any = key(items[index])!!
}

/** The content type of the sources list's row at an index: [contentType] of that row. */
class SourcesScreenKtSourcesScreenItems2(private val contentType: Function1<Any?, Any?>, private val items: List<*>) :
    (Int) -> Any? {
    /**
     * Unlike the key, the content type may be null.
     */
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

    /**
     * The signature is the untyped form of lazy item content: the item scope, the index, the
     * composer and the changed flags. Each one is cast before use.
     */
    override fun invoke(scope: Any?, index: Any?, composer: Any?, changed: Any?): Any? {
        // animateItem is only reachable inside a LazyItemScope. It lets a row animate its position
        // and appearance when the list changes.
        val modifier = with(scope as LazyItemScope) { Modifier.animateItem() }
        // A header becomes SourceHeader with its language text and isCategory, and a source
        // becomes SourceItem. Any other element draws nothing.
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
        // This is the Function4 result and carries no meaning.
        return Unit
    }
}
