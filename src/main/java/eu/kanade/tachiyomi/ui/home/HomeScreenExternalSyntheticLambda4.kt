/*
 * Wraps six composable calls behind one two-argument function object that captures two values and
 * a flag. Two constructors take the selector from the caller, and a third fixes it to 2. invoke
 * casts the captured values to the chosen callee's parameter types, and the result is always Unit.
 */
package eu.kanade.tachiyomi.ui.home

import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import eu.kanade.domain.ui.model.AppTheme
import eu.kanade.presentation.browse.SourcesScreenKt
import eu.kanade.presentation.library.DeleteLibraryMangaDialogKt
import eu.kanade.presentation.more.settings.widget.AppThemePreferenceWidgetKt
import eu.kanade.presentation.track.TrackerSearchKt
import eu.kanade.presentation.util.Tab
import eu.kanade.tachiyomi.animesource.model.AnimeFilter
import eu.kanade.tachiyomi.data.track.model.TrackSearch
import eu.kanade.tachiyomi.ui.browse.source.browse.SourceFilterDialogKt
import java.io.Serializable

/**
 * Shared lambda holding two captured values and a flag; [classId] selects which call is made.
 */
class HomeScreenExternalSyntheticLambda4 : Function2<Any?, Any?, Any?> {
    /**
     * Values 0 to 4 select the named branches. Any other value runs FilterItem.
     */
    @JvmField val classId: Int
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val flag: Boolean

    /**
     * The leading parameter is ignored, and classId is stored as given.
     */
    constructor(unused: Int, classId: Int, first: Any?, second: Any?, flag: Boolean) {
        this.classId = classId
        this.first = first
        this.second = second
        this.flag = flag
    }

    /**
     * Only the first value's type is restricted here, to Serializable. It must still match the
     * chosen branch's cast, for example a String for selector 1.
     */
    constructor(serializable: Serializable, flag: Boolean, second: Any?, unused: Int, classId: Int) {
        this.classId = classId
        first = serializable
        this.flag = flag
        this.second = second
    }

    /**
     * Fixes the selector to 2 for the delete dialog, storing the dismiss callback in first and the
     * two-argument action in second.
     */
    constructor(flag: Boolean, callback: Function0<*>, action: Function2<*, *, *>, unused: Int) {
        classId = 2
        this.flag = flag
        first = callback
        second = action
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val first = first
        val flag = flag
        val second = second
        val classId = classId
        // The cast happens once before the branch, so composerArg must be a Composer for every
        // classId. changedArg is never read.
        val composer = composerArg as Composer
        when (classId) {
            0 -> {
                val tab = second as Tab
                (first as HomeScreen).NavigationRailItem(tab, flag, composer, updateChangedFlags(1))
            }
            1 -> {
                // For this branch, second must be a Modifier.
                SourcesScreenKt.SourceHeader(first as String, flag, second as Modifier, composer, updateChangedFlags(1))
            }
            2 -> {
                DeleteLibraryMangaDialogKt.DeleteLibraryMangaDialog(
                    flag,
                    first as Function0<Unit>,
                    second as Function2<Any?, Any?, Unit>,
                    composer,
                    updateChangedFlags(1),
                )
            }
            3 -> {
                val callback = second as Function1<Any?, Unit>
                AppThemePreferenceWidgetKt.AppThemePreferenceWidget(first as AppTheme, flag, callback, composer, updateChangedFlags(1))
            }
            4 -> {
                val callback = second as Function0<Unit>
                TrackerSearchKt.SearchResultItem(first as TrackSearch, flag, callback, composer, updateChangedFlags(1))
            }
            else -> {
                val callback = second as Function0<Unit>
                // FilterItem takes the callback before the flag. In SearchResultItem and
                // AppThemePreferenceWidget the flag comes second.
                SourceFilterDialogKt.FilterItem(first as AnimeFilter<*>, callback, flag, composer, updateChangedFlags(1))
            }
        }
        // Unit is returned for every selector.
        return Unit
    }
}
