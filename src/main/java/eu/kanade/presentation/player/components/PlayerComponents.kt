/*
 * Supplies three building blocks for player settings panels: a card that folds its content away, a
 * number field with minus and plus buttons, and a labelled slider. The card keeps only its own
 * expanded flag. The other two keep no value of their own: they show what the caller passes and
 * report each change through their callback.
 */
package eu.kanade.presentation.player.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.unit.dp

/** A card of settings under a [title] that a click folds and unfolds. */
@Composable
fun ExpandableCard(title: String, modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    // rememberSaveable keeps the flag across activity recreation, and each card starts unfolded.
    var expanded by rememberSaveable { mutableStateOf(true) }
    Card(modifier) {
        Row(Modifier.fillMaxWidth().clickable { expanded = !expanded }.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(title, Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
            // Rotated 180° while expanded and 0° while folded, so one icon serves both states.
            Box(Modifier.rotate(if (expanded) 180f else 0f)) { expandableCardArrowIcon() }
        }
        // Folded content leaves the composition rather than being hidden, so any remembered state
        // inside it is dropped when the card folds.
        if (expanded) Column(Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp), content = content)
    }
}

/** A whole number under [label], typed in or moved by [step] with the buttons beside it. */
@Composable
fun OutlinedNumericChooser(label: String, value: Int, step: Int, suffix: String, onChange: (Int) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // onChange gets value - step with no bound applied: with value 0 and step 5 it receives
        // -5, so any range is the caller's to enforce.
        IconButton(onClick = { onChange(value - step) }) { removeCircleIcon() }
        // Text that does not parse as an Int, such as an empty field or "-", is not passed on, and
        // the field keeps showing the last value.
        OutlinedTextField(
            value = value.toString(),
            onValueChange = { text -> text.toIntOrNull()?.let(onChange) },
            modifier = Modifier.weight(1f),
            label = { Text(label) },
            suffix = { Text(suffix) },
            singleLine = true,
        )
        IconButton(onClick = { onChange(value + step) }) { addCircleIcon() }
    }
}

/** A setting under [label] with its [valueText], moved on a slider over [range]. */
@Composable
fun SliderItem(label: String, value: Float, valueText: String, onChange: (Float) -> Unit, range: ClosedFloatingPointRange<Float>) {
    Column {
        Row {
            Text(label, Modifier.weight(1f))
            Text(valueText)
        }
        // valueText is shown as given, so the caller formats it to match value; onChange fires for
        // each position while dragging.
        Slider(value, onChange, valueRange = range, thumb = { sliderItemPlayIcon() })
    }
}
