package eu.kanade.tachiyomi.ui.library

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CollectionsBookmark
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import cafe.adriel.voyager.navigator.tab.TabOptions
import eu.kanade.presentation.util.Tab
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

object LibraryTab : Tab {

    override val options: TabOptions
        @Composable
        get() = TabOptions(index = 0u, title = stringResource(MR.strings.label_library), icon = rememberVectorPainter(Icons.Outlined.CollectionsBookmark))

    @Composable
    override fun Content() {
        // The tab's screen is not part of the app yet: it shows nothing.
    }
}
