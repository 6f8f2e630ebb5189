/*
 * Draws one of four large composables, chosen by `classId`, from ten captured slots `arg0`–`arg9`.
 * Each secondary constructor is tied to one screen: it fixes the `classId` and places its
 * parameters into the slots, sometimes out of order. The matching `when` branch casts the slots
 * and passes them back in that screen's parameter order. A constructor and its branch must be
 * edited together, or arguments reach the wrong parameter or throw `ClassCastException`. The
 * trailing `unused` Int only keeps the constructor signatures distinct.
 */
package eu.kanade.presentation.browse

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import eu.kanade.presentation.manga.ChapterSettingsDialog
import eu.kanade.tachiyomi.ui.browse.extension.details.ExtensionDetailsScreenModel
import eu.kanade.tachiyomi.ui.browse.feed.FeedScreenState
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.implementations.immutableList.AbstractPersistentList
import tachiyomi.domain.manga.model.Manga

/**
 * Composable content shared by several screens; [classId] selects which one is drawn with the captured arguments.
 */
@Suppress("UNCHECKED_CAST")
class FeedScreenLambda2(
    val classId: Int,
    val arg0: Any?,
    val arg1: Any?,
    val arg2: Any?,
    val arg3: Any?,
    val arg4: Any?,
    val arg5: Any?,
    val arg6: Any?,
    val arg7: Any?,
    val arg8: Any?,
    val arg9: Any?,
) {

    /**
     * For `classId` 0 the parameters go into `arg0`–`arg9` in the same order, and branch 0 reads
     * them straight through. For example, `getMangaState` lands in `arg9`, the last argument of
     * `FeedScreen`.
     */
    constructor(state: FeedScreenState, contentPadding: PaddingValues, onClickSavedSearch: Function2<*, *, *>, onClickSource: Function1<*, *>, onClickDelete: Function1<*, *>, onClickManga: Function1<*, *>, onLongClickManga: Function1<*, *>, selection: AbstractPersistentList<*>, onRefresh: Function0<*>, getMangaState: Function3<*, *, *, *>, unused: Int) : this(0, state, contentPadding, onClickSavedSearch, onClickSource, onClickDelete, onClickManga, onLongClickManga, selection, onRefresh, getMangaState)

    /**
     * classId 1 reshuffles the slots (navigateUp into arg8, onClickSource into arg3); branch 1 reads
     * them back in this constructor's parameter order, so change both together.
     */
    constructor(navigateUp: Function0<*>, state: ExtensionDetailsScreenModel.State, onClickSource: Function1<*, *>, onClickEnableAll: Function0<*>, onClickDisableAll: Function0<*>, onClickCopyDebug: Function0<*>, onClickAppInfo: Function0<*>, onClickRepo: Function0<*>, onClickUpdate: Function1<*, *>, onClickUninstall: Function1<*, *>, unused: Int) : this(1, state, onClickEnableAll, onClickDisableAll, onClickSource, onClickUpdate, onClickUninstall, onClickCopyDebug, onClickAppInfo, navigateUp, onClickRepo)

    /**
     * This sets `classId` 3, which is handled by the else branch. The sort-mode and display-mode
     * callbacks go to `arg1` and `arg2`, the four filter callbacks to `arg3`–`arg6`,
     * `onSetAsDefault` to `arg7`, `onDismissRequest` to `arg8` and `onResetToDefault` to `arg9`.
     */
    constructor(onDismissRequest: Function0<*>, manga: Manga, onDownloadFilterChanged: Function1<*, *>, onUnreadFilterChanged: Function1<*, *>, onBookmarkedFilterChanged: Function1<*, *>, onFillermarkedFilterChanged: Function1<*, *>, onSortModeChanged: Function1<*, *>, onDisplayModeChanged: Function1<*, *>, onSetAsDefault: Function1<*, *>, onResetToDefault: Function0<*>, unused: Int) : this(3, manga, onSortModeChanged, onDisplayModeChanged, onDownloadFilterChanged, onUnreadFilterChanged, onBookmarkedFilterChanged, onFillermarkedFilterChanged, onSetAsDefault, onDismissRequest, onResetToDefault)

    /**
     * classId 2 puts onClickBrowse in arg8 and getMangaState in arg9; SourceFeedList reads them in
     * this parameter order.
     */
    constructor(items: ImmutableList<*>, contentPadding: PaddingValues, getMangaState: Function3<*, *, *, *>, onClickBrowse: Function0<*>, onClickLatest: Function0<*>, onClickSavedSearch: Function1<*, *>, onClickDelete: Function1<*, *>, onClickManga: Function1<*, *>, onLongClickManga: Function1<*, *>, selection: AbstractPersistentList<*>, unused: Int) : this(2, items, contentPadding, onClickLatest, onClickSavedSearch, onClickDelete, onClickManga, onLongClickManga, selection, onClickBrowse, getMangaState)

    @Composable
    operator fun invoke() {
        // Any `classId` other than 0, 1 or 2 draws `ChapterSettingsDialog`, so an unknown id casts
        // the slots as chapter-settings arguments.
        when (classId) {
            // The `selection` slot is cast to `ImmutableList<Nothing>`. The constructor accepts
            // any `AbstractPersistentList`, which satisfies that interface.
            0 -> FeedScreen(
                arg0 as FeedScreenState,
                arg1 as PaddingValues,
                arg2 as (Any?, Any?) -> Unit,
                arg3 as (Any?) -> Unit,
                arg4 as (Any?) -> Unit,
                arg5 as (Any?) -> Unit,
                arg6 as (Any?) -> Unit,
                arg7 as ImmutableList<Nothing>,
                arg8 as () -> Unit,
                arg9 as (Any?, Any?, Any?) -> Unit,
            )
            // `navigateUp` is read from `arg8` and `onClickRepo` from `arg9`. The constructor
            // stored them there, not at the front and in the middle.
            1 -> ExtensionDetailsScreen(
                arg8 as () -> Unit,
                arg0 as ExtensionDetailsScreenModel.State,
                arg3 as (Any?) -> Unit,
                arg1 as () -> Unit,
                arg2 as () -> Unit,
                arg6 as () -> Unit,
                arg7 as () -> Unit,
                arg9 as () -> Unit,
                arg4 as (Any?) -> Unit,
                arg5 as (Any?) -> Unit,
            )
            // `getMangaState` (`arg9`) and `onClickBrowse` (`arg8`) are passed before
            // `onClickLatest` (`arg2`), undoing the constructor's reordering.
            2 -> SourceFeedList(
                arg0 as ImmutableList<Nothing>,
                arg1 as PaddingValues,
                arg9 as (Any?, Any?, Any?) -> Unit,
                arg8 as () -> Unit,
                arg2 as () -> Unit,
                arg3 as (Any?) -> Unit,
                arg4 as (Any?) -> Unit,
                arg5 as (Any?) -> Unit,
                arg6 as (Any?) -> Unit,
                arg7 as ImmutableList<Nothing>,
            )
            else -> ChapterSettingsDialog(
                arg8 as () -> Unit,
                arg0 as Manga,
                arg3 as (Any?) -> Unit,
                arg4 as (Any?) -> Unit,
                arg5 as (Any?) -> Unit,
                arg6 as (Any?) -> Unit,
                arg1 as (Any?) -> Unit,
                arg2 as (Any?) -> Unit,
                arg7 as (Any?) -> Unit,
                arg9 as () -> Unit,
            )
        }
    }

}
