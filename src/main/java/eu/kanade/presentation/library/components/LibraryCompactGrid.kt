package eu.kanade.presentation.library.components

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValuesImpl
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import eu.kanade.presentation.manga.components.MangaInfoHeaderListItemLambda
import eu.kanade.presentation.util.restartableGroup
import kotlinx.collections.immutable.implementations.immutableList.AbstractPersistentList
import tachiyomi.domain.manga.model.Manga

/** The library's anime as a grid of [columns] covers, titled when [showTitle], [selection] marked (plainest form). */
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
        ) as (Composer, Int) -> Unit,
    ) {
        LazyVerticalGrid(GridCells.Fixed(columns.coerceAtLeast(1)), contentPadding = contentPadding) {
            items(items as List<Manga>, key = { it.id }) { manga ->
                Box(
                    Modifier.padding(4.dp).aspectRatio(2f / 3f)
                        .background(if (manga in selection) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.secondaryContainer)
                        .combinedClickable(onClick = { onClick(manga) }, onLongClick = { onLongClick(manga) }),
                ) {
                    if (showTitle) Text(manga.title, Modifier.align(Alignment.BottomStart).padding(4.dp), maxLines = 2)
                }
            }
        }
    }
}
