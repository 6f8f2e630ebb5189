/*
 * Holds top-level composable lambdas for an expandable card: a drop-down arrow icon with no
 * content description, and two fixed text bodies, each created once when the file's values are
 * first loaded.
 */
package eu.kanade.presentation.player.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Composable lambdas and icons used with the ExpandableCard composable function
 */

val expandableCardArrowIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Filled.ArrowDropDown, contentDescription = null)
}
/**
 * Draws the same fixed text for either Boolean value passed in.
 */
val expandableCardHelloWorldText: @Composable (Boolean) -> Unit = {
    Text(
        text = "Hello World",
    )
}

/**
 * No style is passed, so Text falls back to its default style.
 */
val expandableCardSpoText: @Composable () -> Unit = {
    Text(text = "SPOjao;sjd")
}
