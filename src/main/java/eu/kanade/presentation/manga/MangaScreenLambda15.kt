/*
 * Captures every argument of one MangaScreen call so the screen can be composed again later from
 * the same inputs. The constructor stores each value in a private read-only field. invoke then
 * takes a Composer and passes all stored values back to MangaScreen in the same order, followed by
 * recomputed change flags. Because the fields never change, every invoke replays the same
 * references, and different inputs need a new instance. The argument order is the main rule to
 * keep when editing either the constructor or the call.
 */
package eu.kanade.presentation.manga

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.updateChangedFlags

import dev.chrisbanes.haze.HazeState

import eu.kanade.tachiyomi.ui.manga.MangaScreenModel

import java.time.Instant

import tachiyomi.domain.library.service.LibraryPreferences

class MangaScreenLambda15 : (Any?, Any?) -> Any {

    /**
     * Parameters are positional and must keep MangaScreen's order. The number in each name is its
     * zero-based position in this list: success is 0, flag3 is 3, callback9 is 9, function sits at
     * 43 between callback42 and callback44, and changedFlags is 53. Many neighbours share a type,
     * such as the plain () -> Unit callbacks, so swapping two of them still compiles but wires the
     * wrong handler.
     */
    constructor(
        success: MangaScreenModel.State.Success,
        snackbarHostState: SnackbarHostState,
        instant: Instant,
        flag3: Boolean,
        startSwipeAction: LibraryPreferences.ChapterSwipeAction,
        endSwipeAction: LibraryPreferences.ChapterSwipeAction,
        flag6: Boolean,
        flag7: Boolean,
        flag8: Boolean,
        callback9: () -> Unit,
        callback10: (Any?, Any?) -> Unit,
        callback11: (Any?, Any?) -> Unit,
        callback12: () -> Unit,
        callback13: () -> Unit,
        callback14: () -> Unit,
        callback15: () -> Unit,
        callback16: (Any?) -> Unit,
        callback17: () -> Unit,
        callback18: () -> Unit,
        callback19: () -> Unit,
        callback20: (Any?, Any?) -> Unit,
        callback21: () -> Unit,
        callback22: () -> Unit,
        callback23: (Any?) -> Unit,
        callback24: () -> Unit,
        callback25: () -> Unit,
        callback26: () -> Unit,
        callback27: () -> Unit,
        callback28: () -> Unit,
        callback29: () -> Unit,
        callback30: () -> Unit,
        callback31: () -> Unit,
        callback32: () -> Unit,
        callback33: () -> Unit,
        callback34: (Any?, Any?) -> Unit,
        callback35: (Any?, Any?) -> Unit,
        callback36: (Any?, Any?) -> Unit,
        callback37: (Any?) -> Unit,
        callback38: (Any?) -> Unit,
        callback39: (Any?, Any?) -> Unit,
        callback40: (Any?, Any?, Any?, Any?) -> Unit,
        callback41: (Any?) -> Unit,
        callback42: () -> Unit,
        function: (Any?, Any?, Any?) -> Unit,
        callback44: () -> Unit,
        callback45: () -> Unit,
        callback46: (Any?) -> Unit,
        callback47: (Any?) -> Unit,
        callback48: (Any?) -> Unit,
        callback49: () -> Unit,
        callback50: (Any?) -> Unit,
        floatState: MutableFloatState,
        hazeState: HazeState,
        changedFlags: Int,
    ) {
        // Each assignment stores the reference only, and each lambda keeps whatever it captured
        // when the caller created it.
        this.success = success
        this.snackbarHostState = snackbarHostState
        this.instant = instant
        this.flag3 = flag3
        // The start and end swipe actions have the same type, so their order here and in the
        // MangaScreen call is the only thing that keeps them apart.
        this.startSwipeAction = startSwipeAction
        this.endSwipeAction = endSwipeAction
        this.flag6 = flag6
        this.flag7 = flag7
        this.flag8 = flag8
        this.callback9 = callback9
        this.callback10 = callback10
        this.callback11 = callback11
        this.callback12 = callback12
        this.callback13 = callback13
        this.callback14 = callback14
        this.callback15 = callback15
        this.callback16 = callback16
        this.callback17 = callback17
        this.callback18 = callback18
        this.callback19 = callback19
        this.callback20 = callback20
        this.callback21 = callback21
        this.callback22 = callback22
        this.callback23 = callback23
        this.callback24 = callback24
        this.callback25 = callback25
        this.callback26 = callback26
        this.callback27 = callback27
        this.callback28 = callback28
        this.callback29 = callback29
        this.callback30 = callback30
        this.callback31 = callback31
        this.callback32 = callback32
        this.callback33 = callback33
        this.callback34 = callback34
        this.callback35 = callback35
        this.callback36 = callback36
        this.callback37 = callback37
        this.callback38 = callback38
        this.callback39 = callback39
        this.callback40 = callback40
        this.callback41 = callback41
        this.callback42 = callback42
        this.function = function
        this.callback44 = callback44
        this.callback45 = callback45
        this.callback46 = callback46
        this.callback47 = callback47
        this.callback48 = callback48
        this.callback49 = callback49
        this.callback50 = callback50
        this.floatState = floatState
        this.hazeState = hazeState
        this.changedFlags = changedFlags
    }

    /**
     * p0 must be a Composer, or the cast throws ClassCastException before MangaScreen runs. The
     * call itself yields nothing, so Unit is returned afterwards to meet the Any result type.
     */
    override fun invoke(p0: Any?, p1: Any?): Any {
        val composer = p0 as Composer
        // Bit 0 is set on top of the captured flags before updateChangedFlags adjusts them, e.g.
        // 0b110 goes in as 0b111. It is recomputed from the stored value on each invoke.
        // Arguments go out in constructor order, then the composer and the adjusted flags last.
        MangaScreen(
            this.success,
            this.snackbarHostState,
            this.instant,
            this.flag3,
            this.startSwipeAction,
            this.endSwipeAction,
            this.flag6,
            this.flag7,
            this.flag8,
            this.callback9,
            this.callback10,
            this.callback11,
            this.callback12,
            this.callback13,
            this.callback14,
            this.callback15,
            this.callback16,
            this.callback17,
            this.callback18,
            this.callback19,
            this.callback20,
            this.callback21,
            this.callback22,
            this.callback23,
            this.callback24,
            this.callback25,
            this.callback26,
            this.callback27,
            this.callback28,
            this.callback29,
            this.callback30,
            this.callback31,
            this.callback32,
            this.callback33,
            this.callback34,
            this.callback35,
            this.callback36,
            this.callback37,
            this.callback38,
            this.callback39,
            this.callback40,
            this.callback41,
            this.callback42,
            this.function,
            this.callback44,
            this.callback45,
            this.callback46,
            this.callback47,
            this.callback48,
            this.callback49,
            this.callback50,
            this.floatState,
            this.hazeState,
            composer,
            updateChangedFlags(this.changedFlags or 1)
        )
        return Unit
    }

    /**
     * Written with its fully qualified name, this is the same type as the constructor parameter of
     * the imported MangaScreenModel.
     */
    private val success: eu.kanade.tachiyomi.ui.manga.MangaScreenModel.State.Success
    private val snackbarHostState: SnackbarHostState
    /**
     * The same Instant goes out on every invoke, and because Instant is immutable, the screen sees
     * one fixed moment until a new instance is built.
     */
    private val instant: Instant
    /**
     * flag3, flag6, flag7 and flag8 pass through unchanged at positions 3, 6, 7 and 8. This class
     * never reads or combines them.
     */
    private val flag3: Boolean
    private val startSwipeAction: LibraryPreferences.ChapterSwipeAction
    private val endSwipeAction: LibraryPreferences.ChapterSwipeAction
    private val flag6: Boolean
    private val flag7: Boolean
    private val flag8: Boolean
    /**
     * Each callback field mirrors its constructor type exactly. A change of arity here must match
     * the MangaScreen parameter at the same position.
     */
    private val callback9: () -> Unit
    private val callback10: (Any?, Any?) -> Unit
    private val callback11: (Any?, Any?) -> Unit
    private val callback12: () -> Unit
    private val callback13: () -> Unit
    private val callback14: () -> Unit
    private val callback15: () -> Unit
    private val callback16: (Any?) -> Unit
    private val callback17: () -> Unit
    private val callback18: () -> Unit
    private val callback19: () -> Unit
    private val callback20: (Any?, Any?) -> Unit
    private val callback21: () -> Unit
    private val callback22: () -> Unit
    private val callback23: (Any?) -> Unit
    private val callback24: () -> Unit
    private val callback25: () -> Unit
    private val callback26: () -> Unit
    private val callback27: () -> Unit
    private val callback28: () -> Unit
    private val callback29: () -> Unit
    private val callback30: () -> Unit
    private val callback31: () -> Unit
    private val callback32: () -> Unit
    private val callback33: () -> Unit
    private val callback34: (Any?, Any?) -> Unit
    private val callback35: (Any?, Any?) -> Unit
    private val callback36: (Any?, Any?) -> Unit
    private val callback37: (Any?) -> Unit
    private val callback38: (Any?) -> Unit
    private val callback39: (Any?, Any?) -> Unit
    /**
     * callback40 is the only four-argument callback and function is the only three-argument one,
     * so the type checker rejects swapping either of them with a neighbour.
     */
    private val callback40: (Any?, Any?, Any?, Any?) -> Unit
    private val callback41: (Any?) -> Unit
    private val callback42: () -> Unit
    private val function: (Any?, Any?, Any?) -> Unit
    private val callback44: () -> Unit
    private val callback45: () -> Unit
    private val callback46: (Any?) -> Unit
    private val callback47: (Any?) -> Unit
    private val callback48: (Any?) -> Unit
    private val callback49: () -> Unit
    private val callback50: (Any?) -> Unit
    /**
     * floatState and hazeState are held by reference, not copied. A value changed through them
     * elsewhere is therefore what MangaScreen receives on the next invoke.
     */
    private val floatState: MutableFloatState
    private val hazeState: HazeState
    private val changedFlags: Int
}
