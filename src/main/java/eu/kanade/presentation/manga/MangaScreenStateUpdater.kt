/*
 * Writes an incoming event value into one shared MutableState, with classId choosing how the
 * argument is cast and converted. It can store layout sizes, focus flags, text values with null
 * mapped to an empty string, or flip a boolean already held. If the argument has the wrong type
 * for the chosen case, the cast throws. Every case returns Unit except the touch case, which
 * returns true.
 */
package eu.kanade.presentation.manga

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.TextFieldValue
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import eu.kanade.tachiyomi.ui.player.cast.components.BorderStyle
import android.view.MotionEvent
import tachiyomi.core.common.preference.CheckboxState
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

class MangaScreenStateUpdater(
    private val state: MutableState<Any?>,
    private val classId: Int
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (classId) {
            0 -> state.value = (p1 as LayoutCoordinates).size
            1 -> state.value = (p1 as String?) ?: ""
            2 -> state.value = p1 as Int
            3 -> state.value = p1 as Int
            4 -> state.value = p1 as String
            5 -> {
                // Finds the matching checkbox and moves it to its next() state in a new immutable
                // list, so the state gets a new value. A checkbox not in the list leaves the state
                // unchanged.
                val index = (state.value as ImmutableList<CheckboxState>).indexOf(p1 as CheckboxState)
                if (index != -1) {
                    state.value = (state.value as ImmutableList<CheckboxState>)
                        .toMutableList()
                        .apply { set(index, p1.next()) }
                        .toImmutableList()
                }
            }
            6 -> state.value = (p1 as FocusState).isFocused
            7 -> state.value = p1 as Boolean
            8 -> state.value = p1 as Boolean
            9 -> state.value = (p1 as LayoutCoordinates).size
            10 -> state.value = p1 as Boolean
            11 -> state.value = p1 as String
            12 -> state.value = p1 as String
            13 -> state.value = p1 as String
            14 -> state.value = p1 as String
            15 -> state.value = p1 as String
            16 -> state.value = p1 as TextFieldValue
            // Ignores p1 and flips the stored flag, so false becomes true.
            17 -> state.value = !(state.value as Boolean)
            18 -> {
                state.value = (p1 as MotionEvent).action == MotionEvent.ACTION_DOWN
                // The touch event is always reported as handled
                return true
            }
            19 -> state.value = (p1 as String?) ?: ""
            20 -> state.value = p1 as Boolean
            // Leaves the state alone and seeks the held media client to p1 cut to a Long, so
            // 1500.7f seeks to 1500. A null client skips the seek.
            21 -> (state.value as RemoteMediaClient?)?.seek((p1 as Float).toLong())
            22 -> state.value = p1 as FontFamily
            23 -> state.value = p1 as BorderStyle
            // Stores only the height of the laid-out text, in pixels.
            24 -> state.value = (p1 as TextLayoutResult).size.height
            25 -> state.value = !(state.value as Boolean)
            else -> state.value = !(state.value as Boolean)
        }
        return Unit
    }
}
