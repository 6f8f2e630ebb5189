/*
 * Stores up to five captured arguments and a numeric selector, then, when invoked with a Composer,
 * casts those arguments to the parameter types of one of thirteen composable functions and calls
 * it. The selector is fixed when the object is built: the general constructor takes it as an
 * argument, and the list-specific constructor sets it to 7. A given instance therefore always
 * dispatches to the same target. Every branch returns Unit, and the values in first through fifth
 * must match the branch the selector picks, or the casts inside invoke fail.
 */
package exh.debug

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.PaddingValuesImpl
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import eu.kanade.presentation.browse.FeedItemUI
import eu.kanade.presentation.browse.FeedItem
import eu.kanade.presentation.browse.RadioSelectorSearchable
import eu.kanade.presentation.browse.SourceFeedItem
import eu.kanade.presentation.browse.SourceFeedUI
import eu.kanade.presentation.browse.SourcesFilterScreen
import eu.kanade.presentation.browse.components.FeedActionsDialog
import eu.kanade.presentation.category.SourceCategoryScreen
import eu.kanade.presentation.category.components.sources.SourceCategoryContent
import eu.kanade.presentation.more.settings.widget.ListPreferenceWidget
import eu.kanade.presentation.track.TrackScoreSelector
import eu.kanade.tachiyomi.ui.browse.migration.advanced.design.PreMigrationScreen
import eu.kanade.tachiyomi.ui.browse.source.SourcesFilterScreenModel
import eu.kanade.tachiyomi.ui.category.sources.SourceCategoryScreenState
import eu.kanade.tachiyomi.ui.manga.MergedMangaData
import eu.kanade.tachiyomi.ui.manga.merged.EditMergedSettingsDialog
import eu.kanade.tachiyomi.ui.player.controls.TopLeftPlayerControls
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.implementations.immutableList.AbstractPersistentList
import kotlinx.coroutines.CoroutineScope
import tachiyomi.domain.source.model.FeedSavedSearch

/**
 * Shared restart lambda for several composables: [classId] selects which composable is
 * re-invoked with the captured arguments.
 */
@Suppress("UNCHECKED_CAST")
class SettingsDebugScreenExternalSyntheticLambda4 : Function2<Any?, Any?, Any?> {
    /**
     * Chooses the branch in invoke: values 0 to 11 map to specific composables, and any other
     * value, including negatives, reaches the final else branch.
     */
    val classId: Int
    /**
     * The five argument fields are untyped, and their meaning depends entirely on classId; each
     * branch casts them when invoke runs, not at construction.
     */
    val first: Any?
    val second: Any?
    val third: Any?
    val fourth: Any?
    val fifth: Any?

    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, fifth: Any?, changed: Int, classId: Int) {
        // Nothing checks classId against the runtime types of the arguments, so a mismatched pair
        // only shows up as a ClassCastException when invoke runs.
        this.classId = classId
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
        this.fifth = fifth
    }

    /**
     * Builds an instance for the SourceCategoryContent branch, taking typed arguments so callers
     * cannot pass them in the wrong order.
     */
    internal constructor(
        list: ImmutableList<*>,
        state: LazyListState,
        paddingValuesImpl: PaddingValuesImpl,
        function: Function1<*, *>,
        function1: Function1<*, *>,
        changed: Int,
    ) {
        this.classId = 7
        // The list goes into third and the state into first, the reverse of
        // SourceCategoryContent's parameter order. Branch 7 swaps them back when casting, so these
        // assignments and that call must change together.
        this.third = list
        this.first = state
        this.second = paddingValuesImpl
        this.fourth = function
        this.fifth = function1
    }

    /**
     * The composer argument must be a Composer in every branch. Each call passes a fixed flags
     * value through updateChangedFlags and does not use the changed argument.
     */
    override fun invoke(composer: Any?, changed: Any?): Any? {
        return when (classId) {
            // Calls a member composable, so first must be the SettingsDebugScreen receiver and the
            // other four fields are its arguments.
            0 -> {
                (first as SettingsDebugScreen).FunctionList(second as PaddingValues, third as ImmutableList<Any?>, fourth as ImmutableList<Any?>, fifth as CoroutineScope, composer as Composer, updateChangedFlags(1))
                Unit
            }
            1 -> {
                FeedItem(first as FeedItemUI, second as Function3<Any?, Any?, Any?, Unit>, third as Function1<Any?, Unit>, fourth as Function1<Any?, Unit>, fifth as AbstractPersistentList<Any?>, composer as Composer, updateChangedFlags(1))
                Unit
            }
            2 -> {
                // First must be an ArrayList specifically, not any List, and fourth may be null
                // because it is cast to a nullable Int.
                RadioSelectorSearchable(first as ArrayList<Any?>, second as String, third as Function1<Any?, Unit>, fourth as Int?, fifth as Function1<Any?, Unit>, composer as Composer, updateChangedFlags(24961))
                Unit
            }
            3 -> {
                SourceFeedItem(first as SourceFeedUI, second as Function3<Any?, Any?, Any?, Unit>, third as Function1<Any?, Unit>, fourth as Function1<Any?, Unit>, fifth as AbstractPersistentList<Any?>, composer as Composer, updateChangedFlags(1))
                Unit
            }
            4 -> {
                SourcesFilterScreen(first as Function0<Unit>, second as SourcesFilterScreenModel.State.Success, third as Function1<Any?, Unit>, fourth as Function1<Any?, Unit>, fifth as Function2<Any?, Any?, Unit>, composer as Composer, updateChangedFlags(1))
                Unit
            }
            5 -> {
                FeedActionsDialog(first as FeedSavedSearch, second as String, third as Function0<Unit>, fourth as Function1<Any?, Unit>, fifth as Modifier.Companion, composer as Composer, updateChangedFlags(1))
                Unit
            }
            6 -> {
                SourceCategoryScreen(first as SourceCategoryScreenState.Success, second as Function0<Unit>, third as Function1<Any?, Unit>, fourth as Function1<Any?, Unit>, fifth as Function0<Unit>, composer as Composer, updateChangedFlags(1))
                Unit
            }
            7 -> {
                SourceCategoryContent(third as ImmutableList<Any?>, first as LazyListState, second as PaddingValuesImpl, fourth as Function1<Any?, Unit>, fifth as Function1<Any?, Unit>, composer as Composer, updateChangedFlags(1))
                Unit
            }
            8 -> {
                // First is forwarded without a cast, so this branch accepts any value there; the
                // other four fields still need their exact types.
                ListPreferenceWidget(first, second as String, third as String, fourth as PersistentMap<Any?, Any?>, fifth as Function1<Any?, Unit>, composer as Composer, updateChangedFlags(1))
                Unit
            }
            9 -> {
                TrackScoreSelector(first as String, second as Function1<Any?, Unit>, third as ImmutableList<Any?>, fourth as Function0<Unit>, fifth as Function0<Unit>, composer as Composer, updateChangedFlags(385))
                Unit
            }
            // As in branch 0, first is the receiver, here a PreMigrationScreen, and the other four
            // fields must all be functions that take no arguments.
            10 -> {
                (first as PreMigrationScreen).PreMigrationScreenBottomBar(second as Function0<Unit>, third as Function0<Unit>, fourth as Function0<Unit>, fifth as Function0<Unit>, composer as Composer, updateChangedFlags(7))
                Unit
            }
            11 -> {
                EditMergedSettingsDialog(first as Function0<Unit>, second as MergedMangaData, third as Function1<Any?, Unit>, fourth as Function1<Any?, Unit>, fifth as Function1<Any?, Unit>, composer as Composer, updateChangedFlags(1))
                Unit
            }
            else -> {
                // Any classId other than 0 to 11 lands here, so an out-of-range selector calls
                // TopLeftPlayerControls and does not fail on the selector itself.
                TopLeftPlayerControls(first as String, second as String, third as Function0<Unit>, fourth as Function0<Unit>, fifth as Modifier, composer as Composer, updateChangedFlags(1))
                Unit
            }
        }
    }
}
