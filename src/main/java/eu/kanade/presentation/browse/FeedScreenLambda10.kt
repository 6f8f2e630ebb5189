/*
 * Draws one of six composables chosen by `classId`, filling that composable's parameters from the
 * three captured slots `arg0`–`arg2`. Each constructor decides which slot holds which argument,
 * and the matching `when` branch reads the slots back in the callee's order. Changing a slot in
 * one place without the other hands a value to the wrong parameter, or throws
 * `ClassCastException`. The trailing `unused` Int parameters only make the constructor signatures
 * distinct and are never stored.
 */
package eu.kanade.presentation.browse

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import dev.icerock.moko.resources.StringResource
import eu.kanade.tachiyomi.extension.model.Extension
import eu.kanade.tachiyomi.extension.model.InstallStep
import eu.kanade.tachiyomi.ui.browse.extension.ExtensionFilterState
import eu.kanade.tachiyomi.ui.browse.feed.FeedScreenState
import kotlinx.collections.immutable.ImmutableList

/**
 * Composable content shared by several screens; [classId] selects which one is drawn with the captured arguments.
 */
@Suppress("UNCHECKED_CAST")
class FeedScreenLambda10(
    val classId: Int,
    val arg0: Any?,
    val arg1: Any?,
    val arg2: Any?,
) {

    /**
     * Keeps the argument order: `o` goes to `arg0`, `o1` to `arg1` and `o2` to `arg2`.
     */
    constructor(o: Any?, o1: Any?, o2: Any?, unused: Int, classId: Int) : this(classId, o, o1, o2)

    /**
     * Puts `o` in `arg0`, the `Function0` in `arg1` and the `Function` in `arg2`. Branch 0, for
     * example, then reads `arg1` as the no-argument dismiss callback and `arg2` as the
     * one-argument callback.
     */
    constructor(function: Function0<*>, o: Any?, function1: Function<*>, unused: Int, classId: Int) : this(classId, o, function, function1)

    /**
     * Always uses classId 5 (the else branch), keeping onClickMove in arg1 and onClickDelete in arg2;
     * the else branch passes them back in FeedOrderScreen's argument order.
     */
    constructor(state: FeedScreenState, onClickDelete: Function1<*, *>, onClickMove: Function2<*, *, *>, unused: Int) : this(5, state, onClickMove, onClickDelete)

    @Composable
    operator fun invoke() {
        // A `classId` of 5 or more, or a negative one, falls to the else branch.
        when (classId) {
            // The dialog takes its two callbacks from `arg1` and `arg2`, and its list from `arg0`.
            0 -> FeedAddDialog(
                arg1 as () -> Unit,
                arg2 as (Any?) -> Unit,
                arg0 as ImmutableList<Nothing>,
            )
            1 -> ExtensionFilterScreen(
                navigateUp = arg1 as () -> Unit,
                state = arg0 as ExtensionFilterState.Success,
                onClick = arg2 as (Any?) -> Unit,
            )
            2 -> ExtensionHeader(
                textRes = arg0 as StringResource,
                modifier = arg1 as Modifier,
                content = arg2 as @Composable RowScope.() -> Unit,
            )
            3 -> ExtensionItemContent(
                extension = arg0 as Extension,
                installStep = arg1 as InstallStep,
                modifier = arg2 as Modifier,
            )
            // Here `onConfirm` comes from `arg0` and `onDismissRequest` from `arg1`, so a creator
            // must put the confirm action first.
            4 -> ExtensionTrustDialog(
                onDismissRequest = arg1 as () -> Unit,
                onConfirm = arg0 as () -> Unit,
                onDeny = arg2 as () -> Unit,
            )
            else -> FeedOrderScreen(
                arg0 as FeedScreenState,
                arg2 as (Any?) -> Unit,
                arg1 as (Any?, Any?) -> Unit,
            )
        }
    }

}
