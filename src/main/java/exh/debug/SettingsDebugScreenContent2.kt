/*
 * Implements a three-argument content lambda whose behavior is fixed by the public constructor
 * that built it, which sets classId. With classId 0 it holds the functions and toggles state
 * holders, the debug screen and a coroutine scope. invoke reads the functions state to decide
 * whether loading is still under way, then runs a Crossfade whose content is a
 * SettingsDebugScreenContent2_1 built with classId 0. With classId 1 the same untyped fields hold
 * a library, list colors, defaults and typography, so the field names only fit classId 0. In both
 * cases p2 is the Composer and p3 the changed-flags integer.
 */
package exh.debug

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.ListItemColors
import androidx.compose.material3.Text
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import com.mikepenz.aboutlibraries.entity.Library
import com.mikepenz.aboutlibraries.ui.compose.LibraryDefaults
import eu.kanade.presentation.util.asComposable
import eu.kanade.presentation.util.composeIn
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.CoroutineScope

/**
 * Composable content lambda: [classId] 0 crossfades the debug screen between loading and the
 * function list, 1 draws a library name as title.
 */
class SettingsDebugScreenContent2 private constructor(
    val classId: Int,
    val functionsDelegate: Any?,
    val owner: Any?,
    val scope: Any?,
    val togglesDelegate: Any?,
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Stores state in functionsDelegate, screen in owner and state1 in togglesDelegate. The
     * classId 0 branch of invoke casts the fields back in exactly this mapping.
     */
    constructor(
        state: MutableState<*>?,
        screen: SettingsDebugScreen?,
        scope: CoroutineScope?,
        state1: MutableState<*>?,
    ) : this(0, state, screen, scope, state1)

    /**
     * Reuses the fields out of name order: library goes to functionsDelegate, colors to owner,
     * defaults to scope and typography to togglesDelegate. This is the mapping the classId 1
     * branch reads back.
     */
    constructor(
        library: Library?,
        typography: Typography?,
        colors: ListItemColors?,
        defaults: LibraryDefaults?,
    ) : this(1, library, colors, defaults, typography)

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (classId) {
            0 -> {
                val values = p1 as PaddingValues
                val composer = p2 as Composer
                val intValue = (p3 as Number).toInt()
                // If bits 1–2 of the flags are unset, the padding is checked with composer.changed
                // and 4 (changed) or 2 (same) is ORed in. The body is skipped only when the masked
                // result is 18 and the composer is skipping. Example: flags 16 with unchanged
                // padding become 18, and 18 and 0x13 is 18, so the call jumps to the group end.
                // With changed padding they become 20, which masks to 16, and the body runs.
                if (((if ((intValue and 6) == 0) intValue or (if (composer.changed(values)) 4 else 2) else intValue) and 0x13) == 18 &&
                    composer.skipping
                ) {
                    composer.skipToGroupEnd()
                } else {
                    // Functions are still loading while the state holds no list
                    val loading = ((functionsDelegate as MutableState<*>).value as ImmutableList<*>?) == null
                    val screen = owner as SettingsDebugScreen
                    val functionsState = functionsDelegate as MutableState<*>
                    val togglesState = togglesDelegate as MutableState<*>
                    val coroutineScope = scope as CoroutineScope
                    // Crossfade animates on the loading Boolean and hands it to the inner lambda
                    // as p1: true while the list is null, false once a list is set.
                    composeIn(composer) {
                        Crossfade(
                            loading,
                            label = "debug_functions",
                            content = rememberComposableLambda(
                                -1679592602,
                                true,
                                SettingsDebugScreenContent2_1(screen, values, coroutineScope, functionsState, togglesState, 0),
                            ).asComposable(),
                        )
                    }
                }
            }
            else -> {
                val composer = p2 as Composer
                val intValue = (p3 as Number).toInt()
                // The flags are used as given here. The body is skipped only when bit 4 is set,
                // bit 0 is clear and the composer is skipping: 16 skips, while 17 always draws.
                if ((intValue and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val name = (functionsDelegate as Library).name
                    val titleLarge: TextStyle = (togglesDelegate as Typography).titleLarge
                    val colors = owner as ListItemColors
                    // Draws the library name with titleLarge and the headline color, on one line
                    // that ends in an ellipsis.
                    composeIn(composer) {
                        Text(name, color = colors.headlineColor, overflow = TextOverflow.Ellipsis, maxLines = 1, style = titleLarge)
                    }
                }
            }
        }
        return Unit
    }
}
