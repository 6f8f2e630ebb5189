package eu.kanade.presentation.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * Runs [content] in a restart group of its own, for the functions that are written in the compiled form their callers
 * use (with an explicit [composer] and changed flags). [restart] is the group's restart scope: it re-invokes the
 * function when the group recomposes on its own.
 */
fun restartableGroup(
    composer: Composer,
    key: Int,
    restart: (Composer, Int) -> Unit,
    content: @Composable () -> Unit,
) {
    val group = composer.startRestartGroup(key)
    @Suppress("UNCHECKED_CAST")
    (content as (Composer, Int) -> Unit).invoke(group, 0)
    group.endRestartGroup()?.updateScope(restart)
}
