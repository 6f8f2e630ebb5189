/*
 * Renders a list preference as a ListItem and, while a remembered flag is set, as a SettingsDialog
 * of radio rows built from the entries map. The flag lives only in this composition, so the dialog
 * closes on a choice, on a dismiss request, or when the widget leaves the screen. The widget keeps
 * no copy of the value: the radio marks come from value as passed in, so the caller must feed the
 * chosen entry back.
 */
package eu.kanade.presentation.more.settings.widget

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ListItem
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import eu.kanade.presentation.more.settings.SettingsDialog
import eu.kanade.presentation.util.restartableGroup
import exh.debug.SettingsDebugScreenExternalSyntheticLambda4
import kotlinx.collections.immutable.PersistentMap

/**
 * A list preference: [title] and [subtitle] (the label of [value]); a click opens a dialog that chooses one of
 * [entries] (value to label) and hands it to [onValueChange]. Written in the compiled form its callers use.
 */
fun ListPreferenceWidget(
    value: Any?,
    title: String,
    subtitle: String?,
    entries: PersistentMap<*, *>,
    onValueChange: (Any?) -> Unit,
    composer: Composer,
    changed: Int,
) {
    restartableGroup(
        composer,
        -1_013_011,
        SettingsDebugScreenExternalSyntheticLambda4(value, title, subtitle, entries, onValueChange, changed, 8),
    ) {
        // Plain remember, not rememberSaveable, so an open dialog is not restored after the
        // activity is recreated.
        var showDialog by remember { mutableStateOf(false) }
        // supportingContent is null when subtitle is null, which leaves a one-line item.
        ListItem(
            headlineContent = { Text(title) },
            supportingContent = subtitle?.let { { Text(it) } },
            modifier = Modifier.clickable { showDialog = true },
        )
        if (showDialog) {
            SettingsDialog(title, { showDialog = false }, null) {
                Column {
                    // Rows follow the map's iteration order. The match uses equals, so value must
                    // have the keys' type: an Int 1 never matches a Long key 1L.
                    entries.forEach { (entry, label) ->
                        val choose = {
                            onValueChange(entry)
                            showDialog = false
                        }
                        // The row and its radio button share one handler, so a tap on either
                        // reports the entry and closes the dialog, even when that entry is already
                        // chosen.
                        Row(Modifier.fillMaxWidth().clickable(onClick = choose), verticalAlignment = Alignment.CenterVertically) {
                            RadioButton(selected = entry == value, onClick = choose)
                            // The map is untyped, so its label is shown through toString, and a
                            // null label shows as "null".
                            Text(label.toString())
                        }
                    }
                }
            }
        }
    }
}
