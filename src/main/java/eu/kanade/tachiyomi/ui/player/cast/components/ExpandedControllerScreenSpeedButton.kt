/*
 * Shows a text button labelled "1x" whose click sets showSpeedDialog to true.
 */
package eu.kanade.tachiyomi.ui.player.cast.components

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun ExpandedControllerScreenSpeedButton(showSpeedDialog: MutableState<Boolean>) {
    TextButton(
        onClick = { showSpeedDialog.value = true },
    ) {
        Text(text = "1x")
    }
}
