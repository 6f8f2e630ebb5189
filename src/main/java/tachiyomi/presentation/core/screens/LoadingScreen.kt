package tachiyomi.presentation.core.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import eu.kanade.presentation.util.restartableGroup

/**
 * A progress indicator in the middle of the screen, while content loads. Written in the compiled form its callers
 * use ([defaults] bit 0 set: [modifier] is left out).
 */
fun LoadingScreen(changed: Int, defaults: Int, composer: Composer, modifier: Modifier?) {
    restartableGroup(
        composer,
        -1_013_003,
        { c, _ -> LoadingScreen(updateChangedFlags(changed or 1), defaults, c, modifier) },
    ) {
        Box((if (defaults and 1 != 0) null else modifier) ?: Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
    }
}
