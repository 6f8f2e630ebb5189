package eu.kanade.presentation.library

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowDownward
import androidx.compose.material.icons.outlined.ArrowUpward
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import eu.kanade.presentation.more.settings.collectAsState
import eu.kanade.tachiyomi.ui.home.HomeScreenExternalSyntheticLambda0
import eu.kanade.tachiyomi.ui.library.LibrarySettingsScreenModel
import tachiyomi.domain.category.model.Category
import tachiyomi.domain.library.service.LibraryPreferences.LibrarySort
import eu.kanade.presentation.manga.components.CheckboxRow
import eu.kanade.presentation.manga.components.ConfirmDialog
import eu.kanade.presentation.util.restartableGroup
import eu.kanade.tachiyomi.ui.home.HomeScreenExternalSyntheticLambda4
import tachiyomi.i18n.MR
import tachiyomi.i18n.ank.AMR
import tachiyomi.presentation.core.i18n.stringResource

object DeleteLibraryMangaDialogKt {

    /**
     * Asks what to remove: the anime from the library, and, when [containsDownloads], their downloaded episodes;
     * [onConfirm] gets both answers.
     */
    fun DeleteLibraryMangaDialog(
        containsDownloads: Boolean,
        onDismissRequest: () -> Unit,
        onConfirm: (Boolean, Boolean) -> Unit,
        composer: Composer,
        changed: Int,
    ) {
        restartableGroup(
            composer,
            -1_000_914,
            HomeScreenExternalSyntheticLambda4(containsDownloads, onDismissRequest, onConfirm, 0),
        ) {
            var fromLibrary by remember { mutableStateOf(true) }
            var downloads by remember { mutableStateOf(false) }
            ConfirmDialog(onDismissRequest, stringResource(MR.strings.action_remove), { onConfirm(fromLibrary, downloads) }, fromLibrary || downloads) {
                Column {
                    CheckboxRow(MR.strings.anime_from_library, fromLibrary) { fromLibrary = it }
                    if (containsDownloads) CheckboxRow(MR.strings.delete_downloads_for_anime, downloads) { downloads = it }
                }
            }
        }
    }
}

object LibrarySettingsDialogKt {

    private val sortNames = mapOf(
        LibrarySort.Alphabetical to MR.strings.action_sort_alpha,
        LibrarySort.LastSeen to MR.strings.action_sort_last_seen,
        LibrarySort.LastUpdate to AMR.strings.action_sort_last_update_check,
        LibrarySort.UnseenCount to MR.strings.action_sort_unseen_count,
        LibrarySort.TotalEpisodes to MR.strings.action_sort_total_episodes,
        LibrarySort.DateAdded to MR.strings.action_sort_date_added,
    )

    /**
     * The library settings' sort page: the sort modes, the one set marked with its direction; a click sets a mode or
     * turns the order round. One sort serves every category, [category] among them. Written in the compiled form its
     * callers use; its restart scope goes to HomeScreenExternalSyntheticLambda0 (branch 3).
     */
    @Suppress("UNUSED_PARAMETER")
    fun SortPage(category: Category, screenModel: LibrarySettingsScreenModel, composer: Composer, changed: Int) {
        restartableGroup(
            composer,
            -1_012_110,
            HomeScreenExternalSyntheticLambda0(0, 3, category, screenModel),
        ) {
            val mode by screenModel.preferences.sortingMode().collectAsState()
            val ascending by screenModel.preferences.sortAscending().collectAsState()
            Column {
                sortNames.forEach { (sort, name) ->
                    ListItem(
                        headlineContent = { Text(stringResource(name)) },
                        leadingContent = {
                            if (sort == mode) Icon(if (ascending) Icons.Outlined.ArrowUpward else Icons.Outlined.ArrowDownward, null)
                        },
                        modifier = Modifier.clickable { screenModel.setSort(sort) },
                    )
                }
            }
        }
    }
}
