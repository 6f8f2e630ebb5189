package eu.kanade.presentation.library.components

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValuesImpl
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import eu.kanade.presentation.manga.MangaScreenLambda12
import eu.kanade.presentation.manga.components.MangaInfoHeaderListItemLambda
import eu.kanade.presentation.util.restartableGroup
import eu.kanade.tachiyomi.ui.library.LibraryItem
import exh.debug.SettingsDebugScreenExternalSyntheticLambda5
import kotlinx.collections.immutable.implementations.immutableList.AbstractPersistentList
import tachiyomi.domain.category.model.Category
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

/**
 * The library as a grid of [columns] covers: each [items] entry is a [Category], a header across the grid, or a
 * [LibraryItem] of the category above it, titled when [showTitle], marked when its anime's id is in [selection], with
 * its downloaded episodes counted and a button that resumes it (plainest form).
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
internal fun LibraryCompactGrid(
    items: List<*>,
    showTitle: Boolean,
    columns: Int,
    contentPadding: PaddingValuesImpl,
    selection: AbstractPersistentList<*>,
    onClick: (Any?) -> Unit,
    onLongClick: (Any?) -> Unit,
    onClickContinueWatching: (Any?) -> Unit,
    searchQuery: String,
    onGlobalSearchClicked: () -> Unit,
    composer: Composer?,
    changed: Int,
) {
    restartableGroup(
        composer!!,
        -1_000_915,
        MangaInfoHeaderListItemLambda(
            items, showTitle, columns, contentPadding, selection, onClick, onLongClick, onClickContinueWatching, searchQuery,
            onGlobalSearchClicked, changed,
        ),
    ) {
        LazyVerticalGrid(GridCells.Fixed(columns.coerceAtLeast(1)), contentPadding = contentPadding) {
            var category = 0L
            items.forEach { item ->
                if (item is Category) {
                    category = item.id
                    item("category-${item.id}", MangaScreenLambda12(3) as LazyGridItemSpanScope.() -> GridItemSpan) {
                        Text(item.name, Modifier.padding(8.dp), style = MaterialTheme.typography.titleSmall)
                    }
                    return@forEach
                }
                item as LibraryItem
                val manga = item.anime.manga
                item("$category-${manga.id}", contentType = MangaScreenLambda12(5)(item)) {
                    Box(
                        Modifier.padding(4.dp).aspectRatio(2f / 3f)
                            .background(
                                if (manga.id in selection) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.secondaryContainer,
                            )
                            .combinedClickable(onClick = { onClick(item) }, onLongClick = { onLongClick(item) }),
                    ) {
                        if (item.downloadCount > 0) {
                            Text(
                                "${item.downloadCount}",
                                Modifier.align(Alignment.TopStart).background(MaterialTheme.colorScheme.tertiary).padding(horizontal = 4.dp),
                                color = MaterialTheme.colorScheme.onTertiary,
                            )
                        }
                        CoverTextOverlay(this, if (showTitle) manga.title else "", { onClickContinueWatching(item) }, currentComposer, 0)
                    }
                }
            }
        }
    }
}

/**
 * A cover's [title] at its bottom, beside the button that resumes its anime. Written in the compiled form its callers
 * use; its restart scope goes to SettingsDebugScreenExternalSyntheticLambda5 (branch 5).
 */
fun CoverTextOverlay(scope: BoxScope, title: String, onClickContinueWatching: () -> Unit, composer: Composer, changed: Int) {
    restartableGroup(
        composer,
        -1_012_100,
        SettingsDebugScreenExternalSyntheticLambda5(scope, title, onClickContinueWatching, changed, 5),
    ) {
        with(scope) {
            Text(title, Modifier.align(Alignment.BottomStart).padding(4.dp, 4.dp, 40.dp, 4.dp), maxLines = 2)
            FilledIconButton(onClickContinueWatching, Modifier.align(Alignment.BottomEnd).padding(4.dp)) {
                Icon(Icons.Filled.PlayArrow, stringResource(MR.strings.action_resume))
            }
        }
    }
}
