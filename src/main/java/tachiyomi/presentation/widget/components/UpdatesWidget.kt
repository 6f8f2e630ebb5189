package tachiyomi.presentation.widget.components

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import androidx.glance.appwidget.provideContent
import androidx.glance.appwidget.updateAll
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import eu.kanade.presentation.more.settings.screen.SettingsSecurityScreen
import eu.kanade.presentation.util.restartableGroup
import eu.kanade.tachiyomi.App
import eu.kanade.tachiyomi.ui.home.HomeScreenExternalSyntheticLambda0
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tachiyomi.data.AnimesQueriesFunction3
import tachiyomi.domain.updates.model.UpdatesWithRelations
import tachiyomi.i18n.MR

object LockedWidgetKt {

    /**
     * What a widget shows in place of its content while the app lock is on: that it is locked, in [foreground].
     * Written in the compiled form its callers use; its restart scope goes to HomeScreenExternalSyntheticLambda0
     * (its last branch).
     */
    fun LockedWidget(foreground: ColorProvider, modifier: GlanceModifier, composer: Composer, changed: Int) {
        restartableGroup(composer, -1_012_180, HomeScreenExternalSyntheticLambda0(0, 13, foreground, modifier)) {
            Box(modifier, contentAlignment = Alignment.Center) {
                Text(
                    LocalContext.current.getString(MR.strings.appwidget_unavailable_locked.resourceId),
                    style = TextStyle(color = foreground, textAlign = TextAlign.Center),
                )
            }
        }
    }
}

/**
 * The home-screen widget of the library's recent updates: the newest episodes, or, while the app lock of the security
 * settings is on (today being one of its days), only that the app is locked.
 */
class UpdatesWidget : GlanceAppWidget() {

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val app = context.applicationContext as App
        val updates = withContext(Dispatchers.IO) { app.database.updatesViewQueries.getRecentUpdates(LIMIT).executeAsList() }
        val locked = app.lockPreferences.let { (useLock, days) -> isLocked(useLock.get(), days.get()) }
        provideContent { Content(updates, locked) }
    }

    @Composable
    private fun Content(updates: List<UpdatesWithRelations>, locked: Boolean) {
        val modifier = GlanceModifier.fillMaxSize().background(Color.White).padding(8.dp)
        val foreground = ColorProvider(Color.Black)
        if (locked) {
            LockedWidgetKt.LockedWidget(foreground, modifier, currentComposer, 0)
            return
        }
        val context = LocalContext.current
        Column(modifier) {
            Text(context.getString(MR.strings.label_recent_updates.resourceId), style = TextStyle(foreground, fontWeight = FontWeight.Bold))
            if (updates.isEmpty()) Text(context.getString(MR.strings.information_no_recent.resourceId), style = TextStyle(foreground))
            updates.forEach { Text("${it.mangaTitle}: ${it.chapterName}", style = TextStyle(foreground), maxLines = 1) }
        }
    }

    companion object {
        private const val LIMIT = 5L

        private val App.lockPreferences
            get() = preferenceStore.getBoolean(SettingsSecurityScreen.PREF_USE_LOCK) to
                preferenceStore.getInt(SettingsSecurityScreen.PREF_LOCKED_DAYS, 0x7F)

        /** The lock applies when it is on and today is one of its days (a bit each from Monday). */
        private fun isLocked(useLock: Boolean, days: Int) = useLock && days and (1 shl LocalDate.now().dayOfWeek.ordinal) != 0

        /** Redraws the widgets whenever the updates they show or the lock change. */
        @Suppress("UNCHECKED_CAST")
        fun observe(app: App) {
            val (useLock, days) = app.lockPreferences
            app.scope.launch {
                combine(
                    app.database.updatesViewQueries.getRecentUpdates(LIMIT).asFlow().mapToList(Dispatchers.IO),
                    combine(useLock.changes(), days.changes(), ::isLocked),
                ) { updates, locked -> updates to locked }
                    .distinctUntilChanged(AnimesQueriesFunction3(14) as (Pair<*, *>, Pair<*, *>) -> Boolean)
                    .collect { UpdatesWidget().updateAll(app) }
            }
        }
    }
}

class UpdatesWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget = UpdatesWidget()
}
