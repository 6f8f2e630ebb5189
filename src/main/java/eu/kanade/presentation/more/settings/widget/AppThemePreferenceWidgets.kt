/*
 * Draws the theme picker for settings as a row with one 96 dp column per AppTheme entry, each
 * holding a preview box and a label. Each preview is composed inside TachiyomiTheme for that entry
 * and the amoled flag. So MaterialTheme.colorScheme, read inside the preview, gives that theme's
 * colours. The selection colour is read once outside, from the surrounding theme. Clicking a
 * column only reports the theme through onItemClick, so the caller must pass the new value back in
 * for the thick outline to move.
 */
package eu.kanade.presentation.more.settings.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import eu.kanade.domain.ui.model.AppTheme
import eu.kanade.presentation.theme.TachiyomiTheme
import eu.kanade.presentation.util.restartableGroup
import eu.kanade.tachiyomi.ui.home.HomeScreenExternalSyntheticLambda4
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

object AppThemePreferenceWidgetKt {

    /**
     * The app's themes side by side, each a small preview in its own colours ([amoled]: black dark backgrounds), [value]
     * outlined; a click hands the theme to [onItemClick]. Written in the compiled form its callers use.
     */
    fun AppThemePreferenceWidget(value: AppTheme, amoled: Boolean, onItemClick: (AppTheme) -> Unit, composer: Composer, changed: Int) {
        restartableGroup(
            composer,
            -1_013_012,
            HomeScreenExternalSyntheticLambda4(0, 3, value, onItemClick, amoled),
        ) {
            // Read before any TachiyomiTheme wraps a preview, so the selected outline uses the
            // app's current primary colour, not the previewed theme's.
            val selected = MaterialTheme.colorScheme.primary
            Row(Modifier.padding(16.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                // Entries are walked in declaration order, so a new AppTheme entry adds a column
                // here.
                AppTheme.entries.forEach { theme ->
                    Column(Modifier.width(96.dp).clickable { onItemClick(theme) }, horizontalAlignment = Alignment.CenterHorizontally) {
                        // Kept as a value so it can be handed to TachiyomiTheme. The chosen theme
                        // gets a 4 dp border in the selection colour; the others get 1 dp in the
                        // preview's outline colour.
                        val preview: @Composable () -> Unit = {
                            val colors = MaterialTheme.colorScheme
                            Box(
                                Modifier.fillMaxWidth().height(120.dp)
                                    .border(if (theme == value) 4.dp else 1.dp, if (theme == value) selected else colors.outline)
                                    .background(colors.background)
                                    .padding(8.dp),
                            ) {
                                // Shows the previewed primary colour as a 16 dp strip across the
                                // top of the 8 dp padded preview.
                                Box(Modifier.fillMaxWidth().height(16.dp).background(colors.primary))
                            }
                        }
                        // The unchecked cast depends on a @Composable () -> Unit taking a Composer
                        // and an Int at run time, as composable functions do. Kotlin cannot verify
                        // that, hence the suppression.
                        @Suppress("UNCHECKED_CAST")
                        TachiyomiTheme(theme, amoled, preview as (Composer, Int) -> Any?, currentComposer, 0, 0)
                        Text(
                            stringResource(
                                when (theme) {
                                    // The when has no else, so it must name every AppTheme entry;
                                    // a new entry needs its label here before the code compiles.
                                    AppTheme.DEFAULT -> MR.strings.label_default
                                    AppTheme.DARK -> MR.strings.theme_dark
                                },
                            ),
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
            }
        }
    }
}
