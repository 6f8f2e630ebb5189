/*
 * Implements a lambda over a Composer and a changed argument that calls one of 22 composables,
 * chosen by classId, with three captured values and one integer. Each public constructor either
 * fixes classId or takes it as a parameter, and decides which argument is stored in first, second
 * and third. That storage order must match the casts in the corresponding invoke branch. Most
 * branches pass number or 1 through updateChangedFlags as the callee's flags. The others pass
 * number as an ordinary argument and use a constant flag value instead. The trailing Int named
 * ignored in several constructors is never stored.
 */
package exh.debug

import android.content.Context
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.Navigator
import eu.kanade.domain.ui.model.AppTheme
import eu.kanade.presentation.browse.ExtensionFilterContent
import eu.kanade.presentation.browse.components.BulkFavoriteDialogs
import eu.kanade.presentation.browse.components.RemoveMangaDialog
import eu.kanade.presentation.components.AppBarTitle
import eu.kanade.presentation.library.components.CoverTextOverlay
import eu.kanade.presentation.manga.components.SetIntervalDialog
import eu.kanade.presentation.more.settings.PreferenceScreen
import eu.kanade.presentation.more.settings.screen.SettingsAdvancedScreen
import eu.kanade.presentation.more.settings.screen.SettingsDataScreen
import eu.kanade.presentation.more.settings.screen.SettingsSecurityScreen
import eu.kanade.presentation.theme.TachiyomiTheme
import eu.kanade.tachiyomi.ui.browse.BulkFavoriteScreenModel
import eu.kanade.tachiyomi.ui.browse.extension.ExtensionFilterState
import eu.kanade.tachiyomi.ui.main.MainActivity
import eu.kanade.tachiyomi.ui.player.CastManager
import eu.kanade.tachiyomi.ui.player.PlayerViewModel
import eu.kanade.tachiyomi.ui.player.cast.components.CastButton
import eu.kanade.tachiyomi.ui.player.controls.DoubleTapToSeekOvals
import eu.kanade.tachiyomi.ui.player.controls.GestureHandler
import eu.kanade.tachiyomi.ui.player.controls.components.sheets.SubtitleTrackRow
import eu.kanade.tachiyomi.ui.player.controls.components.sheets.TimePickerDialog
import kotlinx.collections.immutable.PersistentMap
import mihon.feature.upcoming.components.calendar.CalendarDay
import mihon.feature.upcoming.components.calendar.CalendarGrid
import tachiyomi.domain.manga.model.Manga
import tachiyomi.presentation.core.components.BaseSettingsItem
import tachiyomi.presentation.core.components.SelectItem
import java.io.Serializable
import java.time.Instant
import java.time.LocalDate
import java.time.YearMonth

/**
 * Restart lambda shared by several composables: [classId] selects the composable that is
 * called again with the captured arguments [first], [second], [third] and [number].
 */
@Suppress("UNCHECKED_CAST")
class SettingsDebugScreenExternalSyntheticLambda5 private constructor(
    val classId: Int,
    val number: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
) : Function2<Any?, Any?, Any?> {

    /**
     * Builds classId 15 for DoubleTapToSeekOvals, with text, interactionSource and modifier stored
     * as first, second and third.
     */
    constructor(
        number: Int,
        text: String?,
        interactionSource: MutableInteractionSource?,
        modifier: Modifier?,
        ignored: Int,
    ) : this(15, number, text, interactionSource, modifier)

    /**
     * Builds classId 6 and stores onResult as second and onAction as third, swapped from parameter
     * order. The SetIntervalDialog branch casts them back the same way.
     */
    constructor(
        number: Int,
        instant: Instant?,
        onAction: Function0<*>?,
        onResult: Function1<*, *>?,
        ignored: Int,
    ) : this(6, number, instant, onResult, onAction)

    /**
     * Builds classId 10, again storing onResult before onAction. That branch passes number to
     * SetLockedDaysDialog as a plain argument.
     */
    constructor(
        screen: SettingsSecurityScreen?,
        onAction: Function0<*>?,
        number: Int,
        onResult: Function1<*, *>?,
        ignored: Int,
    ) : this(10, number, screen, onResult, onAction)

    /**
     * The caller picks classId, and value, extra and onAction fill first, second and third.
     */
    constructor(
        value: Serializable?,
        onAction: Function0<*>?,
        extra: Any?,
        number: Int,
        classId: Int,
    ) : this(classId, number, value, extra, onAction)

    /**
     * The caller-supplied classId must name a branch that reads a Modifier from second and a () ->
     * Unit from third, such as 13 for CastButton.
     */
    constructor(
        value: Any?,
        number: Int,
        onAction: Function0<*>?,
        modifier: Modifier?,
        ignored: Int,
        classId: Int,
    ) : this(classId, number, value, modifier, onAction)

    /**
     * This is the generic form: the three values keep their order, and classId is taken as given.
     */
    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        number: Int,
        classId: Int,
    ) : this(classId, number, first, second, third)

    /**
     * Same as the previous constructor except for an extra Int before number, which is dropped.
     */
    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        ignored: Int,
        number: Int,
        classId: Int,
    ) : this(classId, number, first, second, third)

    /**
     * Builds classId 20 for SelectItem. The values array becomes second and onResult third, and
     * number is later passed as the selected-item argument position.
     */
    constructor(
        title: String?,
        values: Array<Any?>?,
        number: Int,
        onResult: Function1<*, *>?,
        ignored: Int,
    ) : this(20, number, title, values, onResult)

    /**
     * Builds classId 2 with otherAction first and action third. RemoveMangaDialog receives third
     * before first, so action ends up as its first argument again.
     */
    constructor(
        action: Function0<*>?,
        otherAction: Function0<*>?,
        manga: Manga?,
        number: Int,
    ) : this(2, number, otherAction, manga, action)

    /**
     * Builds classId 16 with onResult first, companion second and onAction third. TimePickerDialog
     * is then called with third, first, second, in that order.
     */
    constructor(
        onAction: Function0<*>?,
        onResult: Function1<*, *>?,
        companion: Modifier.Companion?,
        number: Int,
        ignored: Int,
    ) : this(16, number, onResult, companion, onAction)

    /**
     * The flags never come from changedArg; every branch derives them from number or a constant.
     * The result is always Unit.
     */
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        when (classId) {
            0 -> {
                // Setting bit 0 with number or 1 before updateChangedFlags means, for example,
                // that number 6 is passed on as 7.
                val composer = composerArg as Composer
                (first as SettingsDebugScreen).ResultTextDialog(second as Pair<*, *>, third as () -> Unit, composer, updateChangedFlags(number or 1))
            }
            1 -> {
                val composer = composerArg as Composer
                ExtensionFilterContent(first as PaddingValues, second as ExtensionFilterState.Success, third as (Any?) -> Unit, composer, updateChangedFlags(number or 1))
            }
            2 -> {
                val composer = composerArg as Composer
                RemoveMangaDialog(third as () -> Unit, first as () -> Unit, second as Manga, composer, updateChangedFlags(number or 1))
            }
            3 -> {
                val composer = composerArg as Composer
                BulkFavoriteDialogs(first as Screen, second as BulkFavoriteScreenModel, third as BulkFavoriteScreenModel.Dialog, composer, updateChangedFlags(number or 1))
            }
            4 -> {
                val composer = composerArg as Composer
                // AppBarTitle gets number as its last argument and a fixed flag of 1, so number is
                // not a changed mask here.
                AppBarTitle(first as String, second as Modifier, third as String, composer, updateChangedFlags(1), number)
            }
            5 -> {
                val composer = composerArg as Composer
                CoverTextOverlay(first as BoxScope, second as String, third as () -> Unit, composer, updateChangedFlags(number or 1))
            }
            6 -> {
                val composer = composerArg as Composer
                // number is the leading argument, and the callbacks come from third (the () ->
                // Unit) and second (the (Any?) -> Unit), following the storage order of the
                // classId 6 constructor.
                SetIntervalDialog(number, first as Instant, third as () -> Unit, second as (Any?) -> Unit, composer, updateChangedFlags(1))
            }
            7 -> {
                val composer = composerArg as Composer
                PreferenceScreen(first as List<*>, second as Modifier.Companion, third as PaddingValues, composer, updateChangedFlags(number or 1))
            }
            8 -> {
                val composer = composerArg as Composer
                (first as SettingsAdvancedScreen).CleanupDownloadsDialog(third as () -> Unit, second as (Any?, Any?) -> Unit, composer, updateChangedFlags(number or 1))
            }
            9 -> {
                val composer = composerArg as Composer
                (first as SettingsDataScreen).PurgeConfirmationDialog(third as () -> Unit, second as () -> Unit, composer, updateChangedFlags(number or 1))
            }
            10 -> {
                // SetLockedDaysDialog takes number, then the flags (a constant 3079), then the
                // composer, and only then the two callbacks. This argument order differs from
                // every other branch.
                val composer = composerArg as Composer
                (first as SettingsSecurityScreen).SetLockedDaysDialog(number, updateChangedFlags(3079), composer, third as () -> Unit, second as (Any?) -> Unit)
            }
            11 -> {
                val composer = composerArg as Composer
                // The flags are the constant 385 and number comes last. second is cast as
                // Boolean?, so a null stored there is passed through.
                TachiyomiTheme(first as AppTheme, second as Boolean?, third as ComposableLambdaImpl, composer, updateChangedFlags(385), number)
            }
            12 -> {
                val composer = composerArg as Composer
                (first as MainActivity).HandleOnNewIntent(second as Context, third as Navigator, composer, updateChangedFlags(number or 1))
            }
            13 -> {
                val composer = composerArg as Composer
                CastButton(first as CastManager.CastState, third as () -> Unit, second as Modifier, composer, updateChangedFlags(number or 1))
            }
            14 -> {
                val composer = composerArg as Composer
                GestureHandler(first as PlayerViewModel, second as MutableInteractionSource, third as Modifier, composer, updateChangedFlags(number or 1))
            }
            15 -> {
                val composer = composerArg as Composer
                // Flags are again the constant 385, and number is the first argument.
                DoubleTapToSeekOvals(number, first as String, second as MutableInteractionSource, third as Modifier, composer, updateChangedFlags(385))
            }
            16 -> {
                val composer = composerArg as Composer
                // The callbacks are reordered: third, the () -> Unit, goes first, and first, the
                // (Any?) -> Unit, goes second. The flags are the constant 7.
                TimePickerDialog(third as () -> Unit, first as (Any?) -> Unit, second as Modifier.Companion, number, composer, updateChangedFlags(7))
            }
            17 -> {
                val composer = composerArg as Composer
                // number is the second argument, and the flags stay at 1 regardless of its value.
                SubtitleTrackRow(first as String, number, third as () -> Unit, second as Modifier.Companion, composer, updateChangedFlags(1))
            }
            18 -> {
                val composer = composerArg as Composer
                // CalendarDay follows the same pattern as SubtitleTrackRow: number is the second
                // argument and the flags are 1.
                CalendarDay(first as LocalDate, number, third as () -> Unit, second as Modifier, composer, updateChangedFlags(1))
            }
            19 -> {
                val composer = composerArg as Composer
                // The map in second is passed unchanged, and number or 1 supplies the flags.
                CalendarGrid(first as YearMonth, second as PersistentMap<*, *>, third as (Any?) -> Unit, composer, updateChangedFlags(number or 1))
            }
            20 -> {
                val composer = composerArg as Composer
                SelectItem(first as String, second as Array<Any?>, number, third as (Any?) -> Unit, composer, updateChangedFlags(1))
            }
            else -> {
                val composer = composerArg as Composer
                // Any classId outside 0–20 reaches this branch, where the captures are cast to
                // BaseSettingsItem's parameter types.
                BaseSettingsItem(first as String, second as ComposableLambdaImpl, third as () -> Unit, composer, updateChangedFlags(number or 1))
            }
        }
        return Unit
    }
}
