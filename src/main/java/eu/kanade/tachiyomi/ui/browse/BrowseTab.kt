package eu.kanade.tachiyomi.ui.browse

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Explore
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import cafe.adriel.voyager.navigator.tab.TabOptions
import eu.kanade.presentation.util.Tab
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

object BrowseTab : Tab {

    override val options: TabOptions
        @Composable
        get() = TabOptions(index = 2u, title = stringResource(MR.strings.browse), icon = rememberVectorPainter(Icons.Outlined.Explore))

    @Composable
    override fun Content() {
        // The tab's screen is not part of the app yet: it shows nothing.
    }
}
