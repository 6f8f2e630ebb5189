/*
 * Defines the Voyager screens of the settings: a main list pushes five category screens. Each
 * category screen builds PreferenceItem values from the App's preference store or database and
 * hands them to SettingsScaffold. Values are read and written through the Preference objects
 * themselves, and only dialog state is held in remember. Backups, restore, the database purge and
 * the download cleanup run on Dispatchers.IO in a scope tied to the screen's composition. Each
 * dialog opens from a Boolean or nullable state and closes when that state is reset.
 */
package eu.kanade.presentation.more.settings.screen

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import dev.icerock.moko.resources.StringResource
import eu.kanade.domain.ui.model.AppTheme
import eu.kanade.presentation.more.settings.CheckboxRow
import eu.kanade.presentation.more.settings.PreferenceItem
import eu.kanade.presentation.more.settings.SettingsDialog
import eu.kanade.presentation.more.settings.SettingsScaffold
import eu.kanade.presentation.more.settings.collectAsState
import eu.kanade.presentation.util.restartableGroup
import eu.kanade.tachiyomi.App
import eu.kanade.tachiyomi.data.backup.createBackup
import eu.kanade.tachiyomi.data.backup.restore.restoreBackup
import eu.kanade.tachiyomi.ui.main.MainActivity
import eu.kanade.tachiyomi.util.storage.backupsFolder
import eu.kanade.tachiyomi.util.storage.downloadsFolder
import exh.debug.SettingsDebugScreen
import exh.debug.SettingsDebugScreenExternalSyntheticLambda5
import java.io.File
import java.time.DayOfWeek
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.collections.immutable.toPersistentMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tachiyomi.data.episodesMapper
import tachiyomi.data.manga.MangaMapper
import tachiyomi.i18n.MR
import tachiyomi.i18n.ank.AMR
import tachiyomi.presentation.core.i18n.stringResource

/** The settings: one entry a category, each opening its screen. */
object SettingsMainScreen : Screen {

    /**
     * Each pair of string resource and screen object becomes a row; tapping it pushes that same
     * object onto the navigator.
     */
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        SettingsScaffold(
            stringResource(MR.strings.label_settings),
            listOf(
                MR.strings.pref_category_appearance to SettingsAppearanceScreen,
                MR.strings.pref_category_library to SettingsLibraryScreen,
                MR.strings.label_data_storage to SettingsDataScreen,
                MR.strings.pref_category_security to SettingsSecurityScreen,
                MR.strings.pref_category_advanced to SettingsAdvancedScreen,
            ).map { (title, screen) -> PreferenceItem.TextPreference(stringResource(title)) { navigator.push(screen) } },
        )
    }
}

/** The app's theme, which the app follows at once, and its black dark variant. */
object SettingsAppearanceScreen : Screen {

    @Composable
    override fun Content() {
        // The application context is cast to App to reach its preference store, which throws
        // ClassCastException if it is some other class.
        val store = (LocalContext.current.applicationContext as App).preferenceStore
        // The same amoled Preference goes to both items, so the pure-black switch and the theme
        // widget show one value.
        val amoled = store.getBoolean(MainActivity.PREF_THEME_DARK_AMOLED)
        SettingsScaffold(
            stringResource(MR.strings.pref_category_appearance),
            listOf(
                PreferenceItem.AppThemePreference(
                    store.getEnum(MainActivity.PREF_APP_THEME, AppTheme.DEFAULT),
                    amoled,
                    stringResource(MR.strings.pref_app_theme),
                ),
                PreferenceItem.SwitchPreference(amoled, stringResource(MR.strings.pref_dark_theme_pure_black)),
            ),
        )
    }
}

/** How often the library is updated. */
object SettingsLibraryScreen : Screen {

    /** The hours between library updates, 0 for never. */
    const val PREF_UPDATE_INTERVAL = "pref_library_update_interval_key"

    /**
     * The update interval is stored as hours in an Int preference, and the rows show it as labels.
     */
    @Composable
    override fun Content() {
        val store = (LocalContext.current.applicationContext as App).preferenceStore
        // Labels and hours are paired by position, for example update_24hour with 24 and
        // update_weekly with 168 (7 × 24); the map goes from hours to label.
        val entries = listOf(
            MR.strings.update_never, MR.strings.update_6hour, MR.strings.update_12hour, MR.strings.update_24hour,
            MR.strings.update_48hour, MR.strings.update_72hour, MR.strings.update_weekly,
        ).zip(listOf(0, 6, 12, 24, 48, 72, 168)) { title, hours -> hours to stringResource(title) }
        // menu is left false, so the interval is chosen in a dialog.
        SettingsScaffold(
            stringResource(MR.strings.pref_category_library),
            listOf(
                PreferenceItem.ListPreference(
                    store.getInt(PREF_UPDATE_INTERVAL),
                    stringResource(MR.strings.pref_library_update_interval),
                    entries.toMap().toPersistentMap(),
                ),
            ),
        )
    }
}

/** Backups of the library, made and restored in the app's backup folder, and the purge of anime not in the library. */
object SettingsDataScreen : Screen {

    @Composable
    override fun Content() {
        val app = LocalContext.current.applicationContext as App
        // The scope is cancelled when this screen leaves composition, which also cancels any job
        // it is still running.
        val scope = rememberCoroutineScope()
        val snackbarHostState = remember { SnackbarHostState() }
        var showPurge by remember { mutableStateOf(false) }
        var backups by remember { mutableStateOf<List<File>?>(null) }
        // Runs the job away from the main thread, then tells whether it was done or failed.
        fun run(done: StringResource, failed: StringResource, job: suspend () -> Unit) = scope.launch {
            // runCatching around the IO switch catches a failing job, so the outcome becomes a
            // snackbar and nothing is thrown.
            val result = runCatching { withContext(Dispatchers.IO) { job() } }
            // The message is read through the App context with the resource id, because this runs
            // in a coroutine and outside composition.
            snackbarHostState.showSnackbar(app.getString((if (result.isSuccess) done else failed).resourceId))
        }
        SettingsScaffold(
            stringResource(MR.strings.label_data_storage),
            listOf(
                PreferenceItem.TextPreference(stringResource(MR.strings.pref_create_backup)) {
                    // The backup is written into the app's backups folder, where the restore row
                    // looks for it.
                    run(MR.strings.backup_created, MR.strings.creating_backup_error) { app.database.createBackup(app.backupsFolder) }
                },
                PreferenceItem.TextPreference(stringResource(MR.strings.pref_restore_backup)) {
                    // listFiles gives null when the folder is missing or unreadable, and orEmpty
                    // turns that into an empty list. Any non-null list, even an empty one, opens
                    // the dialog below; the files are sorted by path in descending order.
                    backups = app.backupsFolder.listFiles().orEmpty().sortedDescending()
                },
                PreferenceItem.TextPreference(
                    stringResource(MR.strings.pref_clear_database),
                    stringResource(MR.strings.pref_clear_database_summary),
                ) { showPurge = true },
            ),
            snackbarHostState,
        )
        // The dialog gets no onConfirm, so it has only cancel; choosing a file is the way to go
        // on.
        backups?.let { files ->
            SettingsDialog(stringResource(MR.strings.file_select_backup), { backups = null }, null) {
                Column {
                    files.forEach { file ->
                        Text(
                            file.name,
                            Modifier.fillMaxWidth().clickable {
                                // The dialog is closed before the restore starts, so a second file
                                // cannot be chosen while the first one runs.
                                backups = null
                                run(MR.strings.restore_completed, MR.strings.invalid_backup_file) { app.database.restoreBackup(file) }
                            }.padding(vertical = 12.dp),
                        )
                    }
                }
            }
        }
        if (showPurge) {
            // Confirming runs the purge, and SettingsDialog then calls the dismiss lambda, which
            // hides the dialog.
            PurgeConfirmationDialog(
                { showPurge = false },
                {
                    run(MR.strings.clear_database_completed, MR.strings.unknown_error) {
                        // Deletes the anime rows that deleteAnimesNotInLibrary selects, with the
                        // same snackbar outcome as the backups.
                        app.database.animesQueries.deleteAnimesNotInLibrary()
                    }
                },
                currentComposer,
                0,
            )
        }
    }

    /**
     * Asks before the anime that are not in the library are removed from the database; [onPurgeConfirmed] removes
     * them. Written in the compiled form its callers use.
     */
    fun PurgeConfirmationDialog(onDismissRequest: () -> Unit, onPurgeConfirmed: () -> Unit, composer: Composer, changed: Int) {
        // The dialog is drawn inside restartableGroup with the given composer and a lambda built
        // from the same arguments.
        restartableGroup(
            composer,
            -1_013_022,
            SettingsDebugScreenExternalSyntheticLambda5(this, onDismissRequest, onPurgeConfirmed, changed, 9),
        ) {
            SettingsDialog(stringResource(MR.strings.pref_clear_database), onDismissRequest, onPurgeConfirmed) {
                Text(stringResource(AMR.strings.clear_database_text))
            }
        }
    }
}

/** The app lock: whether it is on, and the days on which it applies. */
object SettingsSecurityScreen : Screen {

    /**
     * The key of the Boolean switch that turns the lock on.
     */
    const val PREF_USE_LOCK = "use_biometric_lock"

    /** The days on which the lock applies, one bit a day from Monday (bit 0) to Sunday (bit 6). */
    const val PREF_LOCKED_DAYS = "biometric_locked_days"

    @Composable
    override fun Content() {
        val store = (LocalContext.current.applicationContext as App).preferenceStore
        // The default 0x7F sets bits 0 to 6, so when nothing is stored the lock applies on every
        // day.
        val lockedDays = store.getInt(PREF_LOCKED_DAYS, 0x7F)
        val days by lockedDays.collectAsState()
        var showDialog by remember { mutableStateOf(false) }
        // The summary lists the days whose bit is set; for example, 5 (bits 0 and 2) shows Monday
        // and Wednesday in the short form of the default locale.
        SettingsScaffold(
            stringResource(MR.strings.pref_category_security),
            listOf(
                PreferenceItem.SwitchPreference(store.getBoolean(PREF_USE_LOCK), stringResource(MR.strings.lock_with_biometrics)),
                PreferenceItem.TextPreference(
                    stringResource(MR.strings.pref_locked_days),
                    DayOfWeek.entries.filter { days and (1 shl it.ordinal) != 0 }
                        .joinToString { it.getDisplayName(TextStyle.SHORT, Locale.getDefault()) },
                ) { showDialog = true },
            ),
        )
        // The dialog starts from the stored days, and only its OK button stores new days through
        // lockedDays::set.
        if (showDialog) SetLockedDaysDialog(days, 0, currentComposer, { showDialog = false }, lockedDays::set)
    }

    /**
     * Chooses the days on which the lock applies, starting from [lockedDays]; [onDaysSelected] gets the days chosen.
     * Written in the compiled form its callers use.
     */
    fun SetLockedDaysDialog(
        lockedDays: Int,
        changed: Int,
        composer: Composer,
        onDismissRequest: () -> Unit,
        onDaysSelected: (Int) -> Unit,
    ) {
        // The dialog is drawn inside restartableGroup with the given composer and a lambda built
        // from the same arguments.
        restartableGroup(
            composer,
            -1_013_020,
            SettingsDebugScreenExternalSyntheticLambda5(this, onDismissRequest, lockedDays, onDaysSelected, 0),
        ) {
            // The ticked days start from lockedDays when the dialog enters composition and stay
            // local until OK, so cancel stores nothing.
            var days by remember { mutableIntStateOf(lockedDays) }
            SettingsDialog(stringResource(MR.strings.pref_locked_days), onDismissRequest, { onDaysSelected(days) }) {
                Column {
                    DayOfWeek.entries.forEach { day ->
                        val bit = 1 shl day.ordinal
                        // xor flips one day's bit; with days 5, unticking Wednesday (bit 4) leaves
                        // 1, Monday only.
                        CheckboxRow(day.getDisplayName(TextStyle.FULL, Locale.getDefault()), days and bit != 0) { days = days xor bit }
                    }
                }
            }
        }
    }
}

/** The debug screen and the cleanup of downloaded episodes. */
object SettingsAdvancedScreen : Screen {

    @Composable
    override fun Content() {
        // The context is captured for cleanupDownloads, which runs after this composition, in the
        // coroutine.
        val context = LocalContext.current
        val navigator = LocalNavigator.currentOrThrow
        val scope = rememberCoroutineScope()
        var showDialog by remember { mutableStateOf(false) }
        SettingsScaffold(
            stringResource(MR.strings.pref_category_advanced),
            listOf(
                PreferenceItem.TextPreference(stringResource(MR.strings.pref_debug_info)) { navigator.push(SettingsDebugScreen()) },
                PreferenceItem.TextPreference(
                    stringResource(AMR.strings.clean_up_downloaded_episodes),
                    stringResource(AMR.strings.delete_unused_episodes),
                ) { showDialog = true },
            ),
        )
        if (showDialog) {
            // The cleanup runs on Dispatchers.IO in the screen's scope, so it is cancelled if the
            // screen leaves composition.
            CleanupDownloadsDialog(
                { showDialog = false },
                { removeSeen, removeNonLibrary ->
                    scope.launch(Dispatchers.IO) { cleanupDownloads(context, removeSeen, removeNonLibrary) }
                },
                currentComposer,
                0,
            )
        }
    }

    /**
     * Removes the downloads of what the database no longer holds, and those of seen episodes ([removeSeen]) and of
     * anime not in the library ([removeNonLibrary]).
     */
    private fun cleanupDownloads(context: Context, removeSeen: Boolean, removeNonLibrary: Boolean) {
        // The application context must be the App, whose database holds the anime and episodes
        // that are checked.
        val database = (context.applicationContext as App).database
        // Each folder name is read as an anime id; for example, folder 42 looks up anime 42. A
        // name that is not a number gives null, and that whole folder is deleted.
        context.downloadsFolder.listFiles().orEmpty().forEach { animeFolder ->
            val anime = animeFolder.name.toLongOrNull()
                ?.let { database.animesQueries.getAnimeById(it, MangaMapper::mapManga).executeAsOneOrNull() }
            // && binds tighter than ||, so the folder goes when the anime is missing, or when
            // removeNonLibrary is set and the anime is not a favorite.
            if (anime == null || removeNonLibrary && !anime.favorite) {
                animeFolder.deleteRecursively()
                // A deleted folder has nothing left to check file by file.
                return@forEach
            }
            // Each file's name up to its first dot is read as an episode id; for example, 17.mp4
            // gives 17.
            animeFolder.listFiles().orEmpty().forEach { file ->
                val episode = file.name.substringBefore('.').toLongOrNull()
                    ?.let { database.episodesQueries.getEpisodeById(it, episodesMapper).executeAsOneOrNull() }
                // A file goes when its episode is missing, belongs to another anime, or is seen
                // while removeSeen is set.
                if (episode == null || episode.anime_id != anime.id || removeSeen && episode.seen) file.deleteRecursively()
            }
        }
    }

    /**
     * Chooses the kinds of downloads to remove; [onCleanupDownloads] gets whether to remove seen episodes and those of
     * anime not in the library. Written in the compiled form its callers use.
     */
    fun CleanupDownloadsDialog(
        onDismissRequest: () -> Unit,
        onCleanupDownloads: (Boolean, Boolean) -> Unit,
        composer: Composer,
        changed: Int,
    ) {
        // The dialog is drawn inside restartableGroup with the given composer and a lambda built
        // from the same arguments.
        restartableGroup(
            composer,
            -1_013_021,
            SettingsDebugScreenExternalSyntheticLambda5(this, onCleanupDownloads, onDismissRequest, changed, 8),
        ) {
            // Both boxes start ticked each time the dialog opens, because their state is created
            // when the dialog enters composition.
            var removeSeen by remember { mutableStateOf(true) }
            var removeNonLibrary by remember { mutableStateOf(true) }
            val title = stringResource(AMR.strings.clean_up_downloaded_episodes)
            // OK passes the two current choices in that order (seen first, then non-library), and
            // the dialog then closes.
            SettingsDialog(title, onDismissRequest, { onCleanupDownloads(removeSeen, removeNonLibrary) }) {
                Column {
                    // CheckboxRow already passes the opposite value, so it is stored as it comes.
                    CheckboxRow(stringResource(MR.strings.cleanup_seen_episodes), removeSeen) { removeSeen = it }
                    CheckboxRow(stringResource(MR.strings.cleanup_non_library_anime), removeNonLibrary) { removeNonLibrary = it }
                }
            }
        }
    }
}
