/*
 * Wraps fourteen different calls behind one two-argument function object. A constructor stores a
 * selector and two captured values, and invoke casts those values to the types the chosen branch
 * expects before making the call. Every branch except 1 treats p1 as a Composer and calls a
 * composable. Branch 1 treats p1 as a pointer change and sets a color picker's alpha. p2 is never
 * read, and the result is always Unit.
 */
package eu.kanade.tachiyomi.ui.home

import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.text.font.FontFamily
import androidx.glance.GlanceModifier
import androidx.glance.unit.ColorProvider
import com.github.skydoves.colorpicker.compose.ColorPickerController
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.cast.framework.CastContext
import eu.kanade.presentation.components.BannersKt
import eu.kanade.presentation.library.LibrarySettingsDialogKt
import eu.kanade.presentation.more.settings.screen.about.OpenSourceLibraryLicenseScreen
import eu.kanade.presentation.more.stats.components.StatsItemKt
import eu.kanade.presentation.util.Tab
import eu.kanade.tachiyomi.ui.library.LibrarySettingsScreenModel
import eu.kanade.tachiyomi.ui.player.CastManager
import eu.kanade.tachiyomi.ui.player.cast.CastMiniControllerKt
import eu.kanade.tachiyomi.ui.player.cast.components.BorderStyle
import eu.kanade.tachiyomi.ui.player.cast.components.CastDialogsKt
import eu.kanade.tachiyomi.ui.player.cast.components.ExpandedControllerScreenKt
import eu.kanade.tachiyomi.ui.player.cast.components.SubtitleSettingsDialogKt
import eu.kanade.tachiyomi.ui.player.controls.components.PlayerUpdatesKt
import eu.kanade.tachiyomi.ui.player.controls.components.panels.AudioDelayPanelKt
import kotlin.jvm.internal.Ref
import tachiyomi.domain.category.model.Category
import tachiyomi.presentation.widget.components.LockedWidgetKt

/**
 * Shared lambda holding two captured values; [classId] selects which call is made.
 */
class HomeScreenExternalSyntheticLambda0 : Function2<Any?, Any?, Any?> {
    /**
     * Fixed at construction. Values 0 to 12 each select their own branch, and any other value,
     * such as 13 or -1, falls to the else branch that draws LockedWidget.
     */
    @JvmField val classId: Int
    @JvmField val first: Any?
    @JvmField val second: Any?

    constructor(unused: Int, classId: Int, first: Any?, second: Any?) {
        // The leading parameter is ignored, and classId is stored without a range check, so its
        // value alone decides the branch.
        this.classId = classId
        this.first = first
        this.second = second
    }

    /**
     * Fixes the selector to 1. Only the reference is captured, so the bitmap used is whatever the
     * ref's element holds at each invoke, not at construction.
     */
    constructor(ref: Ref.ObjectRef<*>, controller: ColorPickerController) {
        classId = 1
        first = ref
        second = controller
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val second = second
        val first = first
        // The casts on first and second are unchecked until this point. If the selector and the
        // captured types do not match, invoke throws ClassCastException here rather than at
        // construction.
        when (classId) {
            0 -> {
                // In every composable branch, p1 must be the Composer passed in by the caller.
                val composer = p1 as Composer
                (first as HomeScreen).NavigationIconItem(second as Tab, composer, updateChangedFlags(1))
            }
            1 -> {
                val change = p1 as PointerInputChange
                val x = change.position.x
                // Alpha is the touch x divided by the bitmap width, clamped to the range 0 to 1.
                // For example, x 50 on width 200 gives 0.25, x -10 gives 0, and x 300 gives 1.
                // With no bitmap the width is null and alpha is set to 0.
                val width = ((first as Ref.ObjectRef<*>).element as ImageBitmap?)?.width
                (second as ColorPickerController).setAlpha(if (width == null) 0f else (x / width).coerceIn(0f, 1f), true)
            }
            2 -> {
                val composer = p1 as Composer
                BannersKt.IndexingDownloadBanner(updateChangedFlags(1), composer, first as Modifier, second as String)
            }
            3 -> {
                val composer = p1 as Composer
                LibrarySettingsDialogKt.SortPage(
                    first as Category,
                    second as LibrarySettingsScreenModel,
                    composer,
                    updateChangedFlags(7),
                )
            }
            4 -> {
                val composer = p1 as Composer
                (first as OpenSourceLibraryLicenseScreen).HtmlLicenseText(second as String, composer, updateChangedFlags(1))
            }
            5 -> {
                val composer = p1 as Composer
                StatsItemKt.StatsItem(first as String, second as String, composer, updateChangedFlags(7))
            }
            6 -> {
                val composer = p1 as Composer
                CastMiniControllerKt.CastMiniController(first as CastManager, second as Modifier, composer, updateChangedFlags(1))
            }
            7 -> {
                val composer = p1 as Composer
                CastDialogsKt.QueueItemRow(first as MediaQueueItem, second as CastManager, composer, updateChangedFlags(1))
            }
            8 -> {
                val composer = p1 as Composer
                ExpandedControllerScreenKt.VolumeControl(first as CastContext, second as Modifier, composer, updateChangedFlags(1))
            }
            9 -> {
                val composer = p1 as Composer
                // The Function1 cast is checked only against the function type, not its parameter
                // type. A callback that takes the wrong type fails only when FontFamilySelector
                // calls it.
                SubtitleSettingsDialogKt.FontFamilySelector(
                    first as FontFamily,
                    second as Function1<Any?, Unit>,
                    composer,
                    updateChangedFlags(49),
                )
            }
            10 -> {
                val composer = p1 as Composer
                SubtitleSettingsDialogKt.BorderStyleSelector(
                    first as BorderStyle,
                    second as Function1<Any?, Unit>,
                    composer,
                    updateChangedFlags(49),
                )
            }
            11 -> {
                val composer = p1 as Composer
                // The cast is to the Modifier.Companion object itself. Unlike branches 2, 6 and 8,
                // passing any other Modifier here throws.
                PlayerUpdatesKt.TextPlayerUpdate(first as String, second as Modifier.Companion, composer, updateChangedFlags(1))
            }
            12 -> {
                val composer = p1 as Composer
                AudioDelayPanelKt.AudioDelayCardTitle(
                    first as Function0<Unit>,
                    second as Modifier.Companion,
                    composer,
                    updateChangedFlags(1),
                )
            }
            else -> {
                val composer = p1 as Composer
                // This branch runs for every classId that is not 0 to 12.
                LockedWidgetKt.LockedWidget(first as ColorProvider, second as GlanceModifier, composer, updateChangedFlags(1))
            }
        }
        // Unit is returned whatever branch ran.
        return Unit
    }
}
