package eu.kanade.presentation.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.graphics.Color
import eu.kanade.domain.ui.model.AppTheme
import eu.kanade.presentation.util.restartableGroup
import exh.debug.SettingsDebugScreenExternalSyntheticLambda5

/**
 * Material theme of the app: [appTheme] chooses the colours (DEFAULT follows the system's dark mode, DARK is always dark), [amoled] gives
 * dark colours a black background. Written in the compiled form its callers use.
 */
fun TachiyomiTheme(
    appTheme: AppTheme?,
    amoled: Boolean?,
    content: (Composer, Int) -> Any?,
    composer: Composer,
    changed: Int,
    defaults: Int,
) {
    restartableGroup(
        composer,
        -1_000_101,
        SettingsDebugScreenExternalSyntheticLambda5(appTheme, amoled, content, defaults, 11),
    ) {
        val dark = appTheme == AppTheme.DARK || isSystemInDarkTheme()
        val colors = if (dark) darkColorScheme() else lightColorScheme()
        MaterialTheme(
            colorScheme = if (dark && amoled == true) colors.copy(background = Color.Black, surface = Color.Black) else colors,
        ) {
            content(currentComposer, 0)
        }
    }
}
