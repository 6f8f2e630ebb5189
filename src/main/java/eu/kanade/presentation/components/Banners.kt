package eu.kanade.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import eu.kanade.presentation.util.restartableGroup
import eu.kanade.tachiyomi.ui.home.HomeScreenExternalSyntheticLambda0

object BannersKt {

    /**
     * A banner across the screen saying [text] while the downloaded episodes are being indexed. Written in the
     * compiled form its callers use; its restart scope goes to HomeScreenExternalSyntheticLambda0 (branch 2).
     */
    fun IndexingDownloadBanner(changed: Int, composer: Composer, modifier: Modifier, text: String) {
        restartableGroup(
            composer,
            -1_012_120,
            HomeScreenExternalSyntheticLambda0(0, 2, modifier, text),
        ) {
            Text(
                text,
                modifier.fillMaxWidth().background(MaterialTheme.colorScheme.secondary).padding(4.dp),
                color = MaterialTheme.colorScheme.onSecondary,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.labelMedium,
            )
        }
    }
}
