/*
 * Provides two content lambdas that share five untyped capture fields, with classId choosing
 * between them. classId 0 is the body nested in the debug screen's Crossfade: p1 is the loading
 * flag, and each outcome runs in its own replace group. Any other classId renders the
 * recommendations content. In that case the same fields hold the recommendations state, a
 * RecommendsScreenContent4 value and three callbacks instead of debug-screen data.
 */
package exh.debug

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import exh.recs.RecommendsContent
import exh.recs.RecommendsScreenContent4
import exh.recs.RecommendsScreenModel
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.CoroutineScope
import tachiyomi.presentation.core.screens.LoadingScreen

/**
 * Composable content lambda: [classId] 0 shows either the loading screen or the debug function
 * list, any other value shows the recommendations content.
 */
@Suppress("UNCHECKED_CAST")
class SettingsDebugScreenContent2_1(
    val owner: Any?,
    val paddingValues: Any?,
    val scope: Any?,
    val functionsDelegate: Any?,
    val togglesDelegate: Any?,
    val classId: Int,
) : Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (classId) {
            0 -> {
                val loading = p1 as Boolean
                val composer = p2 as Composer
                val intValue = (p3 as Number).toInt()
                if (((if ((intValue and 6) == 0) intValue or (if (composer.changed(loading)) 4 else 2) else intValue) and 0x13) == 18 &&
                    composer.skipping
                ) {
                    composer.skipToGroupEnd()
                } else if (loading) {
                    // Each branch opens its own replace group key and closes it before returning,
                    // so switching between loading and list replaces the earlier content instead
                    // of reusing its slots.
                    composer.startReplaceGroup(819214645)
                    LoadingScreen(0, 1, composer, null)
                    composer.endReplaceGroup()
                } else {
                    composer.startReplaceGroup(819216146)
                    // A null functions list falls back to an empty persistent list, so
                    // FunctionList always receives a list. The toggles list is passed on even when
                    // it is null.
                    val value = (functionsDelegate as MutableState<*>).value as ImmutableList<*>?
                    val list = value ?: persistentListOf<Any?>()
                    val toggles = (togglesDelegate as MutableState<*>).value as ImmutableList<*>?
                    val screen = owner as SettingsDebugScreen
                    val coroutineScope = scope as CoroutineScope
                    // The padding comes from the captured paddingValues, not from p1, because p1
                    // holds the loading flag in this branch.
                    screen.FunctionList(paddingValues as PaddingValues, list, toggles, coroutineScope, composer, 0)
                    composer.endReplaceGroup()
                }
            }
            else -> {
                val values = p1 as PaddingValues
                val composer = p2 as Composer
                var intValue = (p3 as Number).toInt()
                // This is the same check as in the first branch, split into two steps. Unchanged
                // padding turns flags 16 into 18, which skips when the composer is skipping.
                if ((intValue and 6) == 0) {
                    intValue = intValue or (if (composer.changed(values)) 4 else 2)
                }
                if ((intValue and 0x13) == 18 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The last argument shifts the padding's flag bits 1–2 up to bits 4–5 and
                    // masks with 0x70, since values is the second argument. For example, flags 4
                    // become 32 and flags 6 become 48.
                    RecommendsContent(
                        (owner as RecommendsScreenModel.State).filteredItems,
                        values,
                        paddingValues as RecommendsScreenContent4,
                        scope as (Any?) -> Unit,
                        functionsDelegate as (Any?) -> Unit,
                        togglesDelegate as (Any?) -> Unit,
                        composer,
                        (intValue shl 3) and 0x70,
                    )
                }
            }
        }
        return Unit
    }
}
