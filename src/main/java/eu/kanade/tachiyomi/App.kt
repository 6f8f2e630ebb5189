package eu.kanade.tachiyomi

import android.app.Application
import android.content.SharedPreferences
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import eu.kanade.presentation.more.settings.screen.SettingsLibraryScreen
import eu.kanade.tachiyomi.data.download.DownloadManager
import eu.kanade.tachiyomi.data.download.DownloadProvider
import eu.kanade.tachiyomi.data.library.LibraryUpdateJob
import eu.kanade.tachiyomi.extension.ExtensionManager
import eu.kanade.tachiyomi.source.SourceManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import tachiyomi.core.common.preference.PreferenceStore
import tachiyomi.data.Animes
import tachiyomi.data.Database
import tachiyomi.data.DateColumnAdapter
import tachiyomi.data.History
import tachiyomi.data.StringListColumnAdapter
import tachiyomi.data.UpdateStrategyColumnAdapter
import tachiyomi.presentation.widget.components.UpdatesWidget

/**
 * The app: it opens the database (a file in the app's databases folder) and the preferences, and finds the installed
 * extensions and their sources; screens hand these on to their screen models. It schedules the library update.
 */
class App : Application() {

    val database: Database by lazy {
        Database(
            AndroidSqliteDriver(Database.Schema, this, "tachiyomi.db"),
            Animes.Adapter(genreAdapter = StringListColumnAdapter, update_strategyAdapter = UpdateStrategyColumnAdapter),
            History.Adapter(last_seenAdapter = DateColumnAdapter),
        )
    }

    val preferences: SharedPreferences by lazy { getSharedPreferences("${packageName}_preferences", MODE_PRIVATE) }

    val preferenceStore: PreferenceStore by lazy { PreferenceStore(preferences) }

    /** Work that outlives the screens, such as keeping the sources table current. */
    val scope = MainScope()

    val extensionManager: ExtensionManager by lazy { ExtensionManager(this, database, preferenceStore, scope) }

    val sourceManager: SourceManager by lazy { SourceManager(extensionManager, database, scope) }

    val downloadManager: DownloadManager by lazy { DownloadManager(DownloadProvider(this), database, sourceManager, scope) }

    override fun onCreate() {
        super.onCreate()
        UpdatesWidget.observe(this)
        scope.launch {
            preferenceStore.getInt(SettingsLibraryScreen.PREF_UPDATE_INTERVAL).changes()
                .collect { LibraryUpdateJob.schedule(this@App, it) }
        }
    }
}
