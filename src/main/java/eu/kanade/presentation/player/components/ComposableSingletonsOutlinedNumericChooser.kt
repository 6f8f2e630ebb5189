/*
 * Supplies plus and minus circle icons as reusable composable lambdas for a numeric chooser. Each
 * icon has a null content description, so accessibility services skip it and any spoken label must
 * come from the surrounding control.
 */
package eu.kanade.presentation.player.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.RemoveCircle
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Composable lambdas used with the OutlinedNumericChooser composable function
 */
val addCircleIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.AddCircle,
        contentDescription = null,
    )
}

/**
 * Draws the same icon as removeCircleIconAlt, though the two are distinct lambda objects.
 */
val removeCircleIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.RemoveCircle,
        contentDescription = null,
    )
}

/**
 * Matches removeCircleIcon exactly in output.
 */
val removeCircleIconAlt: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.RemoveCircle,
        contentDescription = null,
    )
}

/**
 * Matches addCircleIcon exactly in output.
 */
val addCircleIconAlt: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.AddCircle,
        contentDescription = null,
    )
}
