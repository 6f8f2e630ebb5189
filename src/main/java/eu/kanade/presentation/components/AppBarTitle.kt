package eu.kanade.presentation.components

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import eu.kanade.presentation.util.restartableGroup
import exh.debug.SettingsDebugScreenExternalSyntheticLambda5

/**
 * The title of a top app bar, with [subtitle] under it when there is one. Written in the compiled form its callers
 * use.
 */
fun AppBarTitle(title: String?, modifier: Modifier, subtitle: String?, composer: Composer, changed: Int, defaults: Int) {
    restartableGroup(
        composer,
        -1_013_004,
        SettingsDebugScreenExternalSyntheticLambda5(title, modifier, subtitle, defaults, 4),
    ) {
        Column(modifier) {
            title?.let { Text(it, maxLines = 1, overflow = TextOverflow.Ellipsis) }
            subtitle?.let { Text(it, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodyMedium) }
        }
    }
}
