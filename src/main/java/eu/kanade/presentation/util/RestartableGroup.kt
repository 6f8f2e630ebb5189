package eu.kanade.presentation.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda

/**
 * Runs [content] in a restart group of its own, for the functions that are written in the compiled form their callers
 * use (with an explicit [composer] and changed flags). [restart] is the group's restart scope: it re-invokes the
 * function when the group recomposes on its own (a lambda class whose branch calls the function again).
 */
fun restartableGroup(
    composer: Composer,
    key: Int,
    restart: (Composer, Int) -> Any?,
    content: @Composable () -> Unit,
) {
    val group = composer.startRestartGroup(key)
    composeIn(group, content)
    group.endRestartGroup()?.updateScope { c, changed -> restart(c, changed) }
}

/**
 * Draws [content] with the [composer] that a compiled-form caller hands on, such as a lazy list's item content.
 */
fun composeIn(composer: Composer, content: @Composable () -> Unit) {
    @Suppress("UNCHECKED_CAST")
    (content as (Composer, Int) -> Unit).invoke(composer, 0)
}

/**
 * This composable lambda as the composable function type its receiver expects (a lazy list's item content, say): it
 * implements every arity, which a cast to one function type would not accept.
 */
@Suppress("UNCHECKED_CAST")
fun <T> ComposableLambda.asComposable(): T = this as T
