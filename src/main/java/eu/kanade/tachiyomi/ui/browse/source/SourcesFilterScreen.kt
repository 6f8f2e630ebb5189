package eu.kanade.tachiyomi.ui.browse.source

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import eu.kanade.domain.source.service.SourcePreferences
import eu.kanade.tachiyomi.App
import eu.kanade.presentation.browse.SourcesFilterScreen as SourcesFilterContent

/** The languages and sources the sources list shows, reached from the Sources tab's toolbar. */
class SourcesFilterScreen : Screen {

    @Composable
    override fun Content() {
        val app = LocalContext.current.applicationContext as App
        val navigator = LocalNavigator.currentOrThrow
        val screenModel = rememberScreenModel { SourcesFilterScreenModel(app.sourceManager, SourcePreferences(app.preferenceStore)) }
        when (val state = screenModel.state.collectAsState().value) {
            SourcesFilterScreenModel.State.Loading -> Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator() }
            is SourcesFilterScreenModel.State.Success -> SourcesFilterContent(
                navigator::pop,
                state,
                screenModel::toggleLanguage,
                screenModel::toggleSource,
                screenModel::toggleSources,
                currentComposer,
                0,
            )
        }
    }
}
