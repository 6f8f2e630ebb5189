/*
 * Two settings rows for Compose screens, each taking its Composer and changed flags as explicit
 * parameters and running its content inside restartableGroup. BaseSettingsItem lays out a
 * full-width clickable row, with the title filling the space and a caller-given widget at the end.
 * SelectItem builds on it: it adds an outlined button showing the current option and a dropdown
 * menu listing all options, and reports the picked index through onSelect.
 */
package tachiyomi.presentation.core.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import eu.kanade.presentation.util.restartableGroup
import exh.debug.SettingsDebugScreenExternalSyntheticLambda5

/**
 * A settings row: [title] with the composable [widget] after it; a click on the row runs [onClick]. Written in the
 * compiled form its callers use.
 */
fun BaseSettingsItem(title: String, widget: (Composer, Int) -> Any?, onClick: () -> Unit, composer: Composer, changed: Int) {
    restartableGroup(
        composer,
        -1_013_001,
        SettingsDebugScreenExternalSyntheticLambda5(title, widget, onClick, changed, 21),
    ) {
        // The whole row is clickable and full width, padded 16dp at the sides and 12dp at top and
        // bottom.
        Row(
            Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the title all the width the widget leaves, which pushes the widget
            // to the row's end.
            Text(title, Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
            // The widget is called with the current composer and 0 as its changed flags.
            widget(currentComposer, 0)
        }
    }
}

/**
 * A settings row that chooses one of [options] from a menu; [onSelect] gets the chosen index. Written in the compiled
 * form its callers use.
 */
fun SelectItem(title: String, options: Array<Any?>, selectedIndex: Int, onSelect: (Int) -> Unit, composer: Composer, changed: Int) {
    restartableGroup(
        composer,
        -1_013_002,
        SettingsDebugScreenExternalSyntheticLambda5(title, options, selectedIndex, onSelect, 0),
    ) {
        // remember keeps the open state across recompositions; the menu starts closed.
        var expanded by remember { mutableStateOf(false) }
        val widget: @Composable () -> Unit = {
            Box {
                OutlinedButton(onClick = { expanded = true }) {
                    // An out-of-range selectedIndex, such as 5 with three options, shows an empty
                    // label.
                    Text(options.getOrNull(selectedIndex)?.toString().orEmpty())
                }
                DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                    // Each item closes the menu before passing its index to onSelect.
                    options.forEachIndexed { index, option ->
                        DropdownMenuItem(
                            text = { Text(option.toString()) },
                            onClick = {
                                expanded = false
                                onSelect(index)
                            },
                        )
                    }
                }
            }
        }
        // A click anywhere on the row opens the menu, the same as the button.
        @Suppress("UNCHECKED_CAST")
        BaseSettingsItem(title, widget as (Composer, Int) -> Any?, { expanded = true }, currentComposer, 0)
    }
}
