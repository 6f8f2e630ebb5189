package eu.kanade.tachiyomi.ui.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.core.util.Consumer
import cafe.adriel.voyager.navigator.CurrentScreen
import cafe.adriel.voyager.navigator.Navigator
import eu.kanade.domain.ui.model.AppTheme
import eu.kanade.presentation.more.settings.collectAsState
import eu.kanade.presentation.theme.TachiyomiTheme
import eu.kanade.presentation.util.restartableGroup
import eu.kanade.tachiyomi.App
import eu.kanade.tachiyomi.ui.home.HomeScreen
import exh.debug.SettingsDebugScreenExternalSyntheticLambda5

/**
 * The launcher activity: the home screen under a root navigator, in the theme the preferences name, which it follows
 * as it changes. An intent that names a tab in [INTENT_TAB] opens that tab, at the start and while the activity runs.
 */
class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val preferences = (application as App).preferenceStore
        val appThemePreference = preferences.getEnum(PREF_APP_THEME, AppTheme.DEFAULT)
        val amoledPreference = preferences.getBoolean(PREF_THEME_DARK_AMOLED)
        if (savedInstanceState == null) handleIntent(intent)

        setContent {
            val appTheme by appThemePreference.collectAsState()
            val amoled by amoledPreference.collectAsState()
            val content: @Composable () -> Unit = {
                Navigator(HomeScreen) { navigator ->
                    CurrentScreen()
                    HandleOnNewIntent(this, navigator, currentComposer, 0)
                }
            }
            @Suppress("UNCHECKED_CAST")
            TachiyomiTheme(appTheme, amoled, content as (Composer, Int) -> Any?, currentComposer, 0, 0)
        }
    }

    /**
     * Handles each intent that arrives while the activity runs as the start handles its own; a tab it opens is shown
     * above nothing else.
     */
    fun HandleOnNewIntent(context: Context, navigator: Navigator, composer: Composer, changed: Int) {
        restartableGroup(
            composer,
            -1_000_401,
            SettingsDebugScreenExternalSyntheticLambda5(this, context, navigator, changed, 12),
        ) {
            DisposableEffect(context, navigator) {
                val listener = Consumer<Intent> { if (handleIntent(it)) navigator.popUntilRoot() }
                val activity = context as ComponentActivity
                activity.addOnNewIntentListener(listener)
                onDispose { activity.removeOnNewIntentListener(listener) }
            }
        }
    }

    /** Opens the tab that [intent] names; true when it names one. */
    private fun handleIntent(intent: Intent): Boolean {
        val name = intent.getStringExtra(INTENT_TAB) ?: return false
        val tab = HomeScreen.tabs.find { it::class.simpleName == name } ?: return false
        HomeScreen.openTab(tab)
        return true
    }

    companion object {
        /** The extra naming the tab to open, by its class name (for example "HistoryTab"). */
        const val INTENT_TAB = "tab"
        const val PREF_APP_THEME = "pref_app_theme"
        const val PREF_THEME_DARK_AMOLED = "pref_theme_dark_amoled_key"
    }
}
