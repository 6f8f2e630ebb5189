/*
 * Calls one of three composables (SourceItem, MigrateMangaBottomBar or SortTagListItem) with
 * arguments captured when the object was built. The constructor that was used fixes classId, which
 * selects the branch in invoke. Each constructor packs its parameters into the same untyped slots
 * but in a different order, and invoke casts them back into the order the target expects. invoke
 * takes the Composer from its first argument and passes change flags derived from the constant 1,
 * so the changed value given to any constructor is never used.
 */
package eu.kanade.presentation.browse

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import eu.kanade.presentation.category.components.genre.SortTagListItemKt
import tachiyomi.domain.source.model.Source

/**
 * The meaning of each slot depends on classId. Value 0 means SourceItem, 1 means the migrate
 * bottom bar, and any other value means SortTagListItem.
 */
class SourcesScreenKtLambda2 private constructor(
    val classId: Int,
    val arg0: Any?,
    val arg1: Boolean,
    val arg2: Boolean,
    val arg3: Any?,
    val arg4: Function<*>?,
    val arg5: Function<*>?,
    val arg6: Any?,
) : Function2<Any?, Any?, Any?> {

  /**
   * For classId 1, selected is stored in arg3 and modifier in arg0. The changed value is not kept.
   */
  constructor(
      modifier: Modifier.Companion?,
      selected: ArrayList<*>?,
      onClickSelectAll: Function0<*>?,
      visible: Boolean,
      allSelected: Boolean,
      onClickInvertSelection: Function0<*>?,
      onClickMigrate: Function0<*>?,
      changed: Int,
  ) : this(1, modifier, visible, allSelected, selected, onClickSelectAll, onClickInvertSelection, onClickMigrate)

  /**
   * This builds classId 2. The text goes into arg0 and the modifier moves to the last slot, arg6,
   * so the else branch of invoke reads the modifier from there. The changed value is dropped.
   */
  constructor(
      modifier: Modifier?,
      text: String?,
      canMoveUp: Boolean,
      canMoveDown: Boolean,
      onMoveUp: Function0<*>?,
      onMoveDown: Function0<*>?,
      onDelete: Function0<*>?,
      changed: Int,
  ) : this(2, text, canMoveUp, canMoveDown, onMoveUp, onMoveDown, onDelete, modifier)

  /**
   * This builds classId 0, and it is the only form that keeps its parameters in their own order,
   * so branch 0 passes arg0 to arg6 straight through. The changed value is dropped.
   */
  constructor(
      source: Source?,
      showLatest: Boolean,
      showPin: Boolean,
      onClickItem: Function2<*, *, *>?,
      onLongClickItem: Function1<*, *>?,
      onClickPin: Function1<*, *>?,
      modifier: Modifier?,
      changed: Int,
  ) : this(0, source, showLatest, showPin, onClickItem, onLongClickItem, onClickPin, modifier)

  /**
   * p2 is ignored. p1 must be a Composer or null, or the cast throws ClassCastException.
   */
  override operator fun invoke(p1: Any?, p2: Any?): Any? {
    val composer = p1 as Composer?
    val changedFlags = updateChangedFlags(1)
    when (classId) {
      0 -> {
        SourcesScreenKt.SourceItem(
            arg0 as Source?,
            arg1,
            arg2,
            arg3 as Function2<*, *, *>?,
            arg4 as Function1<*, *>?,
            arg5 as Function1<*, *>?,
            arg6 as Modifier?,
            composer,
            changedFlags,
        )
      }
      1 -> {
        // The arguments are reordered here: selected (arg3) and onClickSelectAll (arg4) come
        // before the two booleans visible (arg1) and allSelected (arg2).
        MigrateMangaScreenKt.MigrateMangaBottomBar(
            arg0 as Modifier.Companion?,
            arg3 as ArrayList<*>?,
            arg4 as Function0<*>?,
            arg1,
            arg2,
            arg5 as Function0<*>?,
            arg6 as Function0<*>?,
            composer,
            changedFlags,
        )
      }
      else -> {
        // This branch handles classId 2 and any other value except 0 and 1.
        SortTagListItemKt.SortTagListItem(
            arg6 as Modifier?,
            arg0 as String?,
            arg1,
            arg2,
            arg3 as Function0<*>?,
            arg4 as Function0<*>?,
            arg5 as Function0<*>?,
            composer,
            changedFlags,
        )
      }
    }
    return Unit
  }
}
