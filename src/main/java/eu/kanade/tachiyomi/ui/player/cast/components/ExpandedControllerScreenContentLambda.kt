/*
 * Wraps a call to ExpandedControllerScreen as a composable function object, passing on the
 * manager, cast context, dismiss action and content it was built with.
 */
package eu.kanade.tachiyomi.ui.player.cast.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags
import com.google.android.gms.cast.framework.CastContext
import eu.kanade.tachiyomi.ui.player.CastManager

internal class ExpandedControllerScreenContentLambda(private val manager: CastManager, private val context: CastContext, private val onDismiss: () -> Unit, private val content: ComposableLambdaImpl, flags: Int) : Function2<Composer, Int, Unit> {
    /**
     * Called by the Compose runtime with its composer; every call passes the same captured
     * arguments.
     */
    override fun invoke(composer: Composer, changedFlags: Int) {
        ExpandedControllerScreen(manager, context, onDismiss, content, composer, updateChangedFlags(3073))
    }
}
