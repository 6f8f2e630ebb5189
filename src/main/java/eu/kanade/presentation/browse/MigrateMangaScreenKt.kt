package eu.kanade.presentation.browse

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FlipToBack
import androidx.compose.material.icons.outlined.SelectAll
import androidx.compose.material.icons.outlined.SwapHoriz
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.StringResource
import eu.kanade.presentation.util.composeIn
import eu.kanade.presentation.util.restartableGroup
import eu.kanade.tachiyomi.ui.browse.migration.manga.MigrateMangaScreenModel
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import tachiyomi.domain.manga.model.Manga
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

@Suppress("UNCHECKED_CAST")
object MigrateMangaScreenKt {

    /**
     * The actions on the [selected] anime, shown while [visible]: select all (off when [allSelected]), invert the
     * selection and migrate. A long press on an action shows its name for a moment. Written in the compiled form its
     * callers use.
     */
    fun MigrateMangaBottomBar(
        modifier: Modifier.Companion?,
        selected: ArrayList<*>?,
        onClickSelectAll: Function0<*>?,
        visible: Boolean,
        allSelected: Boolean,
        onClickInvertSelection: Function0<*>?,
        onClickMigrate: Function0<*>?,
        composer: Composer?,
        changed: Int,
    ) {
        restartableGroup(
            composer!!,
            -1_000_741,
            SourcesScreenKtLambda2(
                modifier, selected, onClickSelectAll, visible, allSelected, onClickInvertSelection, onClickMigrate, changed,
            ),
        ) {
            val labels = remember { mutableStateListOf(false, false, false) }
            val onLongClick = SourcesScreenKtLambda5(
                1, LocalHapticFeedback.current, remember { Ref.ObjectRef<Job?>() }, rememberCoroutineScope(), labels,
            )
            AnimatedVisibility(visible) {
                Surface(tonalElevation = 3.dp) {
                    Row(Modifier.fillMaxWidth().padding(8.dp)) {
                        listOf(
                            Triple(MR.strings.action_select_all, Icons.Outlined.SelectAll, onClickSelectAll.takeUnless { allSelected }),
                            Triple(MR.strings.action_select_inverse, Icons.Outlined.FlipToBack, onClickInvertSelection),
                            Triple(MR.strings.migrate, Icons.Outlined.SwapHoriz, onClickMigrate),
                        ).forEachIndexed { index, (label, icon, onClick) ->
                            Button(label, icon, labels[index], onClick as (() -> Unit)?) { onLongClick(index) }
                        }
                    }
                }
            }
        }
    }

    @androidx.compose.runtime.Composable
    private fun androidx.compose.foundation.layout.RowScope.Button(
        label: StringResource,
        icon: ImageVector,
        showLabel: Boolean,
        onClick: (() -> Unit)?,
        onLongClick: () -> Unit,
    ) {
        Column(
            Modifier.weight(1f).combinedClickable(enabled = onClick != null, onLongClick = onLongClick) { onClick?.invoke() }
                .padding(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(icon, stringResource(label))
            AnimatedVisibility(showLabel) { Text(stringResource(label), style = MaterialTheme.typography.labelSmall) }
        }
    }
}

/** Hides the label of the bottom bar's action [index] a moment after a long press showed it. */
class MigrateMangaScreenKtMigrateMangaBottomBarOnLongClickItem(
    private val labels: SnapshotStateList<Boolean>,
    private val index: Int,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : Function2<CoroutineScope, Continuation<Unit>, Any?> {
    /** Runs as the launched coroutine's body, with its [completion]. */
    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? {
        val body: suspend () -> Unit = {
            delay(1_000)
            labels[index] = false
        }
        return body.startCoroutineUninterceptedOrReturn(completion)
    }
}

/** The content type of a source's library anime at an index. */
class MigrateMangaScreenKtMigrateMangaContentTitles(private val titles: List<*>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = if (titles[index] is Manga) "manga" else null
}

/**
 * A source's library anime at an index: a click migrates it (or selects while others are selected), a long click
 * selects, its cover opens it.
 */
@Suppress("UNCHECKED_CAST")
class MigrateMangaScreenKtMigrateMangaContentItems(
    private val titles: List<*>,
    private val state: MigrateMangaScreenModel.State,
    private val onSelect: Function4<*, *, *, *, *>?,
    private val onClickItem: Function1<*, *>?,
    private val onClickCover: Function1<*, *>?,
) : Function4<Any?, Any?, Any?, Any?, Any?> {

    override fun invoke(scope: Any?, index: Any?, composer: Any?, changed: Any?): Any? {
        val manga = titles[index as Int] as Manga
        val selected = manga.id in state.selection
        val select = onSelect as (Manga, Boolean, Boolean, Boolean) -> Unit
        composeIn(composer as Composer) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .background(if (selected) MaterialTheme.colorScheme.secondaryContainer else MaterialTheme.colorScheme.surface)
                    .combinedClickable(
                        onClick = {
                            if (state.selection.isEmpty()) (onClickItem as (Manga) -> Unit)(manga) else select(manga, !selected, true, false)
                        },
                        onLongClick = { select(manga, !selected, true, true) },
                    )
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    Modifier.size(48.dp, 64.dp).background(MaterialTheme.colorScheme.tertiaryContainer)
                        .clickable { (onClickCover as (Manga) -> Unit)(manga) },
                )
                Text(manga.title, Modifier.padding(horizontal = 16.dp), style = MaterialTheme.typography.titleSmall)
            }
        }
        return Unit
    }
}
