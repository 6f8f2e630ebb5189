/*
 * Wraps five composable calls behind one two-argument function object. Each constructor fixes the
 * selector and spreads its arguments across generic slots, and each does so in a different order.
 * invoke reverses that mapping with casts, so a constructor and its matching branch must agree on
 * which slot holds what. p1 must be a Composer, p2 is never read, and the result is always Unit.
 */
package eu.kanade.tachiyomi.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.google.android.gms.cast.MediaTrack
import eu.kanade.presentation.manga.components.ChapterDownloadIndicatorKt
import eu.kanade.presentation.manga.components.ChapterHeaderKt
import eu.kanade.presentation.manga.components.MangaNotesSectionKt
import eu.kanade.presentation.util.Tab
import eu.kanade.tachiyomi.ui.player.cast.components.ExpandedControllerScreenKt

/**
 * Shared lambda holding three captured values, a flag and a number; [classId] selects which call is made.
 */
class HomeScreenExternalSyntheticLambda2 : Function2<Any?, Any?, Any?> {
    /**
     * Set only by the constructors, to 0, 1, 2, 3 or 4. Selector 4 reaches the else branch.
     */
    @JvmField val classId: Int
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val flag: Boolean
    /**
     * Depending on the selector, this slot holds a Tab, a callback, a Modifier or
     * Modifier.Companion.
     */
    @JvmField val third: Any?
    @JvmField val number: Int

    /**
     * Selector 4. text goes to second and callback goes to third, which is the order the else
     * branch reads them back.
     */
    constructor(track: MediaTrack, text: String, flag: Boolean, callback: Function1<*, *>, changed: Int) {
        classId = 4
        first = track
        second = text
        this.flag = flag
        third = callback
        number = changed
    }

    constructor(screen: HomeScreen, scope: RowScope, tab: Tab, selected: Boolean, changed: Int) {
        classId = 0
        first = screen
        second = scope
        third = tab
        flag = selected
        number = changed
    }

    constructor(text: String, flag: Boolean, callback: Function0<*>, modifier: Modifier, changed: Int) {
        classId = 3
        first = text
        this.flag = flag
        second = callback
        third = modifier
        number = changed
    }

    /**
     * Selector 2. The final parameter is ignored. Here number is data passed to ChapterHeader
     * rather than a value merged into the changed flags.
     */
    constructor(
        flag: Boolean,
        value: Int?,
        number: Int,
        callback: Function0<*>,
        companion: Modifier.Companion,
        unused: Int,
    ) {
        classId = 2
        this.flag = flag
        first = value
        this.number = number
        second = callback
        third = companion
    }

    /**
     * Selector 1. The callback goes to first and the Long goes to second, the reverse of the
     * parameter order.
     */
    constructor(flag: Boolean, callback: Function1<*, *>, value: Long?, modifier: Modifier, changed: Int) {
        classId = 1
        this.flag = flag
        first = callback
        second = value
        third = modifier
        number = changed
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val number = number
        val first = first
        val third = third
        val second = second
        when (classId) {
            0 -> {
                // Branches 0, 1, 3 and 4 OR the stored number with 1 before updateChangedFlags.
                // For example, 6 becomes 7, while 1 stays 1.
                val composer = p1 as Composer
                (first as HomeScreen).NavigationBarItem(second as RowScope, third as Tab, flag, composer, updateChangedFlags(number or 1))
            }
            1 -> {
                val composer = p1 as Composer
                val value = second as Long?
                val modifier = third as Modifier
                ChapterDownloadIndicatorKt.DownloadedIndicator(
                    flag,
                    first as Function1<Any?, Unit>,
                    value,
                    modifier,
                    composer,
                    updateChangedFlags(number or 1),
                )
            }
            2 -> {
                val composer = p1 as Composer
                val value = first as Int?
                val callback = second as Function0<Unit>
                val companion = third as Modifier.Companion
                // Only this branch passes the stored number as an argument and uses a fixed 1 for
                // the flags.
                ChapterHeaderKt.ChapterHeader(flag, value, this.number, callback, companion, composer, updateChangedFlags(1))
            }
            3 -> {
                val composer = p1 as Composer
                val callback = second as Function0<Unit>
                // This callee takes the flags and composer first and the flag last, so its
                // argument order differs from the constructor's.
                MangaNotesSectionKt.MangaNotesSection(
                    updateChangedFlags(number or 1),
                    composer,
                    third as Modifier,
                    first as String,
                    callback,
                    flag,
                )
            }
            else -> {
                val composer = p1 as Composer
                val text = second as String
                val callback = third as Function1<Any?, Unit>
                ExpandedControllerScreenKt.TrackItem(first as MediaTrack, text, flag, callback, composer, updateChangedFlags(number or 1))
            }
        }
        // Unit is returned for every selector.
        return Unit
    }
}
