/*
 * Builds the player's side panels, which read and write the renderer's properties by name.
 * PlayerPanel picks one layout for each Panels value. Its local helpers read a property from the
 * properties map, show it as a chooser or a slider, and send each change back through setProperty
 * under the same key. Delays are shown in whole milliseconds but stored in seconds, so the helper
 * converts both ways. The audio delay title goes through AudioDelayPanelKt, while the subtitle
 * delay calls PanelTitle directly.
 */
package eu.kanade.tachiyomi.ui.player.controls.components.panels

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.StringResource
import eu.kanade.presentation.player.components.ExpandableCard
import eu.kanade.presentation.player.components.OutlinedNumericChooser
import eu.kanade.presentation.player.components.SliderItem
import eu.kanade.presentation.util.restartableGroup
import eu.kanade.tachiyomi.ui.home.HomeScreenExternalSyntheticLambda0
import eu.kanade.tachiyomi.ui.player.Panels
import kotlin.math.roundToInt
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

object AudioDelayPanelKt {

    /** The audio delay panel's title and its close button. Written in the compiled form its callers use. */
    fun AudioDelayCardTitle(onClose: () -> Unit, modifier: Modifier, composer: Composer, changed: Int): Unit = restartableGroup(
        composer,
        -1_010_020,
        HomeScreenExternalSyntheticLambda0(0, 12, onClose, modifier),
    ) {
        // This shares PanelTitle with the subtitle delay panel, so both headers match and only the
        // string differs.
        PanelTitle(MR.strings.player_sheets_audio_delay_title, onClose, modifier)
    }
}

/**
 * A header row whose title takes all the leftover width (weight 1), which pushes the close button
 * to the end. Padding is added only at the start.
 */
@Composable
private fun PanelTitle(title: StringResource, onClose: () -> Unit, modifier: Modifier) {
    Row(modifier.padding(start = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(stringResource(title), Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
        IconButton(onClick = onClose) { Icon(Icons.Outlined.Close, stringResource(MR.strings.action_close)) }
    }
}

/**
 * Filter property keys paired with their labels. The order of this list is the order of the
 * sliders in the filters panel.
 */
private val filters = listOf(
    "brightness" to MR.strings.player_sheets_filters_brightness,
    "contrast" to MR.strings.player_sheets_filters_contrast,
    "saturation" to MR.strings.player_sheets_filters_Saturation,
    "gamma" to MR.strings.player_sheets_filters_gamma,
    "hue" to MR.strings.player_sheets_filters_hue,
)

/**
 * The side [panel] of the player over the renderer's [properties]: the delays (in milliseconds here, seconds there),
 * the subtitles' style and the video filters.
 */
@Composable
fun PlayerPanel(panel: Panels, properties: Map<String, Double>, setProperty: (String, Double) -> Unit, onClose: () -> Unit) {
    // The unit label is resolved once, and both delay choosers use it.
    val ms = stringResource(MR.strings.player_generic_unit_ms)
    // getValue throws when the key is missing, so each property named here must be in the map. For
    // example, 0.125 s shows as 125 ms, and one step of 50 up to 175 sends 0.175 back.
    @Composable
    fun Delay(property: String, label: String) =
        OutlinedNumericChooser(label, (properties.getValue(property) * 1000).roundToInt(), 50, ms) { setProperty(property, it / 1000.0) }

    // A whole-number chooser with step 1 and no scaling. For example, 12.6 shows as 13, and a
    // change is sent back as a Double.
    @Composable
    fun Number(property: String, label: StringResource) =
        OutlinedNumericChooser(stringResource(label), properties.getValue(property).roundToInt(), 1, "") { setProperty(property, it.toDouble()) }

    @Composable
    fun Slider(property: String, label: StringResource, range: ClosedFloatingPointRange<Float>) {
        // The value arrives as a Double and is narrowed to Float for the slider, then widened
        // again on change.
        val value = properties.getValue(property).toFloat()
        // The label uses two decimals, so 1.5 shows as 1.50. String.format uses the default
        // locale, which decides the decimal separator.
        SliderItem(stringResource(label), value, "%.2f".format(value), { setProperty(property, it.toDouble()) }, range)
    }

    // Only the two delay panels get a header with a close button. The two settings panels use
    // ExpandableCard, and onClose is not used for them.
    when (panel) {
        Panels.AudioDelay -> Card {
            // The composer and the changed flags are passed by hand, because AudioDelayCardTitle
            // takes them as plain parameters.
            AudioDelayPanelKt.AudioDelayCardTitle(onClose, Modifier, currentComposer, 0)
            Column(Modifier.padding(16.dp)) { Delay("audio-delay", stringResource(MR.strings.player_sheets_audio_delay_title)) }
        }
        Panels.SubtitleDelay -> Card {
            PanelTitle(MR.strings.player_sheets_sub_delay_title, onClose, Modifier)
            Column(Modifier.padding(16.dp)) { Delay("sub-delay", stringResource(MR.strings.player_sheets_sub_delay_title)) }
        }
        // Both font sizes use the whole-number chooser. Scale runs from 0.5 to 3, and position
        // from 0 to 150.
        Panels.SubtitleSettings -> ExpandableCard(stringResource(MR.strings.player_sheets_subtitles_settings_title)) {
            Number("sub-font-size", MR.strings.player_sheets_sub_typography_font_size)
            Number("sub-border-size", MR.strings.player_sheets_sub_typography_border_size)
            Slider("sub-scale", MR.strings.player_sheets_sub_scale, 0.5f..3f)
            Slider("sub-pos", MR.strings.player_sheets_sub_position, 0f..150f)
        }
        Panels.VideoFilters -> ExpandableCard(stringResource(MR.strings.player_sheets_filters_title)) {
            // Every video filter gets the same slider range of -100 to 100.
            filters.forEach { (property, label) -> Slider(property, label, -100f..100f) }
        }
    }
}
