/*
 * Draws one row of an ordered list: its text, up and down arrows that can be disabled, and a
 * delete button. Each callback arrives untyped and is cast to a no-argument function where the
 * button is built.
 */
package eu.kanade.presentation.category.components.genre

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowDropDown
import androidx.compose.material.icons.outlined.ArrowDropUp
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import eu.kanade.presentation.browse.SourcesScreenKtLambda2
import eu.kanade.presentation.util.restartableGroup
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

/**
 * The unchecked casts below turn the untyped callbacks into () -> Unit.
 */
@Suppress("UNCHECKED_CAST")
object SortTagListItemKt {

    /**
     * A row of an ordered list: its [text], moved up or down while it can be, or deleted. Written in the compiled
     * form its callers use.
     */
    fun SortTagListItem(
        modifier: Modifier?,
        text: String?,
        canMoveUp: Boolean,
        canMoveDown: Boolean,
        onMoveUp: Function0<*>?,
        onMoveDown: Function0<*>?,
        onDelete: Function0<*>?,
        composer: Composer?,
        changed: Int,
    ) {
        // The restart lambda is SourcesScreenKtLambda2, the class SourceItem also uses, built from
        // the seven arguments and changed.
        restartableGroup(
            composer!!,
            -1_000_771,
            SourcesScreenKtLambda2(modifier, text, canMoveUp, canMoveDown, onMoveUp, onMoveDown, onDelete, changed),
        ) {
            // The row fills the width with 16dp of start padding only, and its children are
            // centred vertically.
            Row((modifier ?: Modifier).fillMaxWidth().padding(start = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                // A null text is shown as empty. The weight pushes the three buttons to the row's
                // end.
                Text(text.orEmpty(), Modifier.weight(1f))
                // A null onMoveUp throws here. When canMoveUp is false the button is drawn but
                // ignores taps.
                IconButton(onClick = onMoveUp as () -> Unit, enabled = canMoveUp) { Icon(Icons.Outlined.ArrowDropUp, null) }
                // This works the same way for moving down, controlled by canMoveDown.
                IconButton(onClick = onMoveDown as () -> Unit, enabled = canMoveDown) { Icon(Icons.Outlined.ArrowDropDown, null) }
                // Delete is always enabled. Its description is the only label among the three
                // buttons.
                IconButton(onClick = onDelete as () -> Unit) { Icon(Icons.Outlined.Delete, stringResource(MR.strings.action_delete)) }
            }
        }
    }
}
