/*
 * Describes settings entries as PreferenceItem values and draws them as rows of a lazy list in
 * PreferenceScreen. Each row reads its current value from the item's Preference through
 * collectAsState and writes back through set, so a row also shows changes made elsewhere.
 * SettingsScaffold puts such a list, or any other content, under a top app bar whose back button
 * pops the Voyager navigator. It hands the Scaffold's inner padding to the list as content
 * padding. SettingsDialog and CheckboxRow are the dialog parts the settings screens build their
 * choices from.
 */
package eu.kanade.presentation.more.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import eu.kanade.domain.ui.model.AppTheme
import eu.kanade.presentation.components.AppBarTitle
import eu.kanade.presentation.more.settings.widget.AppThemePreferenceWidgetKt
import eu.kanade.presentation.more.settings.widget.ListPreferenceWidget
import eu.kanade.presentation.util.restartableGroup
import exh.debug.SettingsDebugScreenExternalSyntheticLambda5
import kotlinx.collections.immutable.PersistentMap
import tachiyomi.core.common.preference.Preference
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.components.BaseSettingsItem
import tachiyomi.presentation.core.components.SelectItem
import tachiyomi.presentation.core.i18n.stringResource

/** An item of a settings screen. */
sealed interface PreferenceItem {
    /**
     * Shown as the headline of the row, whatever the kind of item.
     */
    val title: String

    /** A row that runs [onClick]. */
    data class TextPreference(override val title: String, val subtitle: String? = null, val onClick: () -> Unit) : PreferenceItem

    /**
     * A row whose switch shows the stored Boolean; tapping anywhere on the row stores the opposite
     * value.
     */
    data class SwitchPreference(val preference: Preference<Boolean>, override val title: String) : PreferenceItem

    /** One of [entries] (value to label), chosen in a dialog, or from a menu when [menu]. */
    data class ListPreference<T>(
        val preference: Preference<T>,
        override val title: String,
        val entries: PersistentMap<T, String>,
        val menu: Boolean = false,
    ) : PreferenceItem

    /**
     * The app theme choice; amoled is collected with it and passed to the theme widget, so that
     * widget redraws when either value changes.
     */
    data class AppThemePreference(val preference: Preference<AppTheme>, val amoled: Preference<Boolean>, override val title: String) :
        PreferenceItem
}

/** The value of this preference now and after each change. */
@Composable
fun <T> Preference<T>.collectAsState(): State<T> = remember(key) { changes() }.collectAsState(get())

/**
 * The list of a settings screen: each [items] entry is a [PreferenceItem] drawn from the preference it stores. Written
 * in the compiled form its callers use.
 */
@Suppress("UNCHECKED_CAST")
fun PreferenceScreen(items: List<*>, modifier: Modifier, contentPadding: PaddingValues, composer: Composer, changed: Int) {
    // The list is drawn inside restartableGroup with the given composer, which also gets a lambda
    // built from the same arguments.
    restartableGroup(
        composer,
        -1_013_010,
        SettingsDebugScreenExternalSyntheticLambda5(items, modifier, contentPadding, changed, 7),
    ) {
        // contentPadding is the inner padding that SettingsScaffold's Scaffold passes down, so the
        // first and last rows clear the app bar.
        LazyColumn(modifier, contentPadding = contentPadding) {
            items(items) {
                // items is typed List<*>, so each entry is cast; anything that is not a
                // PreferenceItem throws ClassCastException here.
                when (val item = it as PreferenceItem) {
                    is PreferenceItem.TextPreference -> ListItem(
                        headlineContent = { Text(item.title) },
                        supportingContent = item.subtitle?.let { { Text(it) } },
                        modifier = Modifier.clickable(onClick = item.onClick),
                    )
                    is PreferenceItem.SwitchPreference -> {
                        val checked by item.preference.collectAsState()
                        // With a null onCheckedChange the switch only shows the value, so the
                        // row's click is the one place the value is toggled.
                        val widget: @Composable () -> Unit = { Switch(checked = checked, onCheckedChange = null) }
                        // Writes the opposite of the last collected value; for example, true read
                        // here stores false.
                        val onClick = { item.preference.set(!checked) }
                        // The composable widget is cast to the function form that BaseSettingsItem
                        // takes.
                        BaseSettingsItem(item.title, widget as (Composer, Int) -> Any?, onClick, currentComposer, 0)
                    }
                    is PreferenceItem.ListPreference<*> -> {
                        // The star-projected preference is cast so that set accepts the same
                        // values that collectAsState reads from it.
                        val preference = item.preference as Preference<Any?>
                        val value by preference.collectAsState()
                        val (title, entries) = item.title to item.entries
                        if (item.menu) {
                            // Keys and labels are taken from the same map, so options[i] is the
                            // label of keys[i]; choosing index 2 stores keys[2].
                            val keys = entries.keys.toList()
                            val options = entries.values.toTypedArray<Any?>()
                            // If the stored value is not one of the keys, indexOf gives -1, which
                            // is passed on as is.
                            SelectItem(title, options, keys.indexOf(value), { preference.set(keys[it]) }, currentComposer, 0)
                        } else {
                            // entries[value] is the label of the stored value, and it is null when
                            // that value is not a key.
                            ListPreferenceWidget(value, title, entries[value], entries, preference::set, currentComposer, 0)
                        }
                    }
                    is PreferenceItem.AppThemePreference -> {
                        val value by item.preference.collectAsState()
                        val amoled by item.amoled.collectAsState()
                        ListItem(headlineContent = { Text(item.title) })
                        // Choosing a theme stores it directly through the preference's set.
                        AppThemePreferenceWidgetKt.AppThemePreferenceWidget(value, amoled, item.preference::set, currentComposer, 0)
                    }
                }
            }
        }
    }
}

/** A settings screen: [title] in a top app bar with the way back, and [items] under it. */
@Composable
fun SettingsScaffold(title: String, items: List<PreferenceItem>, snackbarHostState: SnackbarHostState? = null) =
    SettingsScaffold(title, null, snackbarHostState) { PreferenceScreen(items, Modifier, it, currentComposer, 0) }

/** A screen of the More tab: [title] and [subtitle] in a top app bar with the way back, and [content] under it. */
@Composable
fun SettingsScaffold(
    title: String,
    subtitle: String?,
    snackbarHostState: SnackbarHostState?,
    content: @Composable (PaddingValues) -> Unit,
) {
    // currentOrThrow throws when no Voyager navigator is provided above this composable.
    val navigator = LocalNavigator.currentOrThrow
    // A snackbar host is added only when a SnackbarHostState is given; content gets the Scaffold's
    // inner padding.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { AppBarTitle(title, Modifier, subtitle, currentComposer, 0, 0) },
                navigationIcon = {
                    IconButton(onClick = { navigator.pop() }) {
                        Icon(Icons.AutoMirrored.Outlined.ArrowBack, stringResource(MR.strings.action_bar_up_description))
                    }
                },
            )
        },
        snackbarHost = { snackbarHostState?.let { SnackbarHost(it) } },
        content = content,
    )
}

/** A dialog of the settings: [content] under [title], with OK (running [onConfirm], then [onDismissRequest]) and cancel. */
@Composable
fun SettingsDialog(title: String, onDismissRequest: () -> Unit, onConfirm: (() -> Unit)?, content: @Composable () -> Unit) {
    // Tapping outside the dialog or pressing back also calls onDismissRequest.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = { Text(title) },
        text = content,
        confirmButton = {
            if (onConfirm != null) {
                // The OK button exists only when onConfirm is non-null, and onConfirm runs before
                // the dialog closes, so it still reads the dialog's current state.
                TextButton(
                    onClick = {
                        onConfirm()
                        onDismissRequest()
                    },
                ) { Text(stringResource(MR.strings.action_ok)) }
            }
        },
        dismissButton = { TextButton(onClick = onDismissRequest) { Text(stringResource(MR.strings.action_cancel)) } },
    )
}

/** A checkbox row of a settings dialog. */
@Composable
fun CheckboxRow(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    // The whole row is clickable and reports the opposite of checked; the caller must store it for
    // the box to change.
    Row(Modifier.fillMaxWidth().clickable { onChange(!checked) }, verticalAlignment = Alignment.CenterVertically) {
        // A null onCheckedChange makes the checkbox display-only, so a tap on it is handled by the
        // row's click.
        Checkbox(checked = checked, onCheckedChange = null)
        Text(label)
    }
}
