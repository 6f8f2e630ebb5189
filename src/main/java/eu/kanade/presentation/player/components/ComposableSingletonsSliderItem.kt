/*
 * Provides slot lambdas for a slider item. Three of them are empty and draw nothing. The other two
 * draw the same white play-seek triangle from an app drawable. The triangle is fixed at 16 by 20
 * dp and tinted white whatever the theme.
 */
package eu.kanade.presentation.player.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.anikku.R

/**
 * Composable lambdas used with the SliderItem composable function
 */

val sliderItemEmptyLambda1: @Composable () -> Unit = {}

/**
 * Passing this fills a required slot without adding any content to the layout.
 */
val sliderItemEmptyLambda2: @Composable () -> Unit = {}

/**
 * The explicit 16 by 20 dp size overrides whatever size Icon would otherwise take from the
 * drawable.
 */
val sliderItemPlayIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_play_seek_triangle),
        contentDescription = null,
        modifier = Modifier.size(16.dp, 20.dp),
        tint = Color.White,
    )
}

/**
 * Another slot that draws nothing.
 */
val sliderItemEmptyLambda3: @Composable () -> Unit = {}

/**
 * Uses the same painter, size and tint as sliderItemPlayIcon.
 */
val sliderItemPlayIconCopy: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_play_seek_triangle),
        contentDescription = null,
        modifier = Modifier.size(16.dp, 20.dp),
        tint = Color.White,
    )
}
