package eu.kanade.presentation.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

/** The top bar of a screen reached from another one: its [title], the button that goes back up, and its [actions]. */
@Composable
fun AppBar(title: String, navigateUp: () -> Unit, actions: @Composable RowScope.() -> Unit = {}) {
    TopAppBar(title = { Text(title, maxLines = 1) }, navigationIcon = { UpButton(navigateUp) }, actions = actions)
}

@Composable
fun UpButton(navigateUp: () -> Unit) {
    IconButton(onClick = navigateUp) {
        Icon(Icons.AutoMirrored.Outlined.ArrowBack, stringResource(MR.strings.action_bar_up_description))
    }
}
