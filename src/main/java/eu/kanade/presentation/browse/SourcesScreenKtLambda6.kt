/*
 * Calls one of five composables with arguments captured at construction, chosen by classId. The
 * choices are SourcesScreen (0), a LibraryScaffoldLayout built from five stored slot lambdas (1),
 * CategoryContent (2), HistoryScreen (3) and QualitySheetHosterContent (any other value, built as
 * 4). Every constructor fills the same nine slots but in its own order, and invoke casts each slot
 * back to the position its target expects. arg7 holds the changed value for classIds 0 to 3 and
 * the defaults value for classId 4. invoke takes the Composer from its first argument and ignores
 * the second.
 */
package eu.kanade.presentation.browse

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier
import com.mikepenz.aboutlibraries.ui.compose.LibraryPadding
import com.mikepenz.aboutlibraries.ui.compose.layout.LibraryScaffoldLayout
import eu.kanade.presentation.category.CategoryScreenKt
import eu.kanade.presentation.history.HistoryScreenKt
import eu.kanade.tachiyomi.ui.browse.source.SourcesScreenModel
import eu.kanade.tachiyomi.ui.history.HistoryScreenModel
import eu.kanade.tachiyomi.ui.player.controls.components.sheets.QualitySheetKt
import kotlinx.collections.immutable.ImmutableList

/**
 * arg2 is the only slot typed as Function2. Constructors that take a Function2 parameter put it
 * there, even when that parameter is not third in their own list.
 */
class SourcesScreenKtLambda6 private constructor(
    val classId: Int,
    val arg0: Any?,
    val arg1: Any?,
    val arg2: Function2<*, *, *>?,
    val arg3: Function<*>?,
    val arg4: Any?,
    val arg5: Any?,
    val arg6: Any?,
    val arg7: Int,
) : Function2<Any?, Any?, Any?> {

  /**
   * This builds classId 1, with padding in arg5 and modifier in arg6. The changed value is stored
   * in arg7, but branch 1 never reads it.
   */
  internal constructor(
      firstSlot: ComposableLambdaImpl?,
      secondSlot: ComposableLambdaImpl?,
      thirdSlot: ComposableLambdaImpl?,
      fourthSlot: ComposableLambdaImpl?,
      fifthSlot: ComposableLambdaImpl?,
      modifier: Modifier?,
      padding: LibraryPadding?,
      changed: Int,
  ) : this(1, firstSlot, secondSlot, thirdSlot, fourthSlot, fifthSlot, padding, modifier, changed)

  /**
   * Parameters map to arg0 to arg6 in order, and changed goes into arg7.
   */
  constructor(
      state: SourcesScreenModel.State?,
      contentPadding: PaddingValues?,
      onClickItem: Function2<*, *, *>?,
      onClickPin: Function1<*, *>?,
      onClickDisable: Function1<*, *>?,
      modifier: Modifier.Companion?,
      onClickSetCategories: Function1<*, *>?,
      changed: Int,
  ) : this(0, state, contentPadding, onClickItem, onClickPin, onClickDisable, modifier, onClickSetCategories, changed)

  /**
   * onClickResume takes the Function2 slot arg2, which shifts onSearchQueryChange and onClickCover
   * to arg3 and arg4. onDialogChange goes to arg5 and onClickFavorite to arg6. Branch 3 undoes
   * these swaps.
   */
  constructor(
      state: HistoryScreenModel.State?,
      snackbarHostState: SnackbarHostState?,
      onSearchQueryChange: Function1<*, *>?,
      onClickCover: Function1<*, *>?,
      onClickResume: Function2<*, *, *>?,
      onClickFavorite: Function1<*, *>?,
      onDialogChange: Function1<*, *>?,
      changed: Int,
  ) : this(
      3,
      state,
      snackbarHostState,
      onClickResume,
      onSearchQueryChange,
      onClickCover,
      onDialogChange,
      onClickFavorite,
      changed,
  )

  /**
   * The changed value is dropped and defaults is kept in arg7. onClickVideo goes to arg2,
   * selectedVideo to arg4, modifier to arg5 and selectedHoster to arg6.
   */
  constructor(
      hosterList: List<*>?,
      hosterState: List<*>?,
      selectedVideo: Pair<*, *>?,
      onClickHoster: Function1<*, *>?,
      onClickVideo: Function2<*, *, *>?,
      selectedHoster: Pair<*, *>?,
      modifier: Modifier?,
      changed: Int,
      defaults: Int,
  ) : this(4, hosterList, hosterState, onClickVideo, onClickHoster, selectedVideo, modifier, selectedHoster, defaults)

  /**
   * onChangeOrder goes to arg2 and lazyListState to arg5. Branch 2 puts them back in sixth and
   * second position.
   */
  constructor(
      categories: ImmutableList<*>?,
      lazyListState: LazyListState?,
      contentPadding: PaddingValues?,
      onClickRename: Function1<*, *>?,
      onClickDelete: Function1<*, *>?,
      onChangeOrder: Function2<*, *, *>?,
      onClickHide: Function1<*, *>?,
      changed: Int,
  ) : this(
      2,
      categories,
      contentPadding,
      onChangeOrder,
      onClickRename,
      onClickDelete,
      lazyListState,
      onClickHide,
      changed,
  )

  /**
   * Cases 0, 2 and 3 set the lowest bit of the stored changed value before deriving flags. For
   * example, a changed value of 4 becomes 5.
   */
  override operator fun invoke(p1: Any?, p2: Any?): Any? {
    // Branches 0, 2, 3 and else pass a null composer on unchanged, but branch 1 requires a
    // non-null one.
    val composer = p1 as Composer?
    when (classId) {
      0 -> {
        // Slots pass straight through in constructor order.
        SourcesScreenKt.SourcesScreen(
            arg0 as SourcesScreenModel.State?,
            arg1 as PaddingValues?,
            arg2,
            arg3 as Function1<*, *>?,
            arg4 as Function1<*, *>?,
            arg5 as Modifier.Companion?,
            arg6 as Function1<*, *>?,
            composer,
            updateChangedFlags(arg7 or 1),
        )
      }
      1 -> {
        // The aboutlibraries library's LibraryScaffoldLayout: its slots run the stored lambdas, and its actions slot,
        // which the stored ones do not fill, stays empty.
        val layout: @Composable () -> Unit = {
          LibraryScaffoldLayout(
              { (arg0 as ComposableLambdaImpl)(this, currentComposer, 0) },
              { (arg1 as ComposableLambdaImpl)(this, currentComposer, 0) },
              { (arg2 as ComposableLambdaImpl)(this, currentComposer, 0) },
              { (arg3 as ComposableLambdaImpl)(this, currentComposer, 0) },
              { (arg4 as ComposableLambdaImpl)(this, currentComposer, 0) },
              {},
              arg6 as Modifier,
              arg5 as LibraryPadding,
          )
        }
        // The composable block is invoked directly with p1's Composer and a changed value of 0. A
        // null p1 throws NullPointerException here, and a null modifier or padding throws on its
        // cast inside the block.
        @Suppress("UNCHECKED_CAST")
        (layout as (Composer, Int) -> Unit)(composer!!, 0)
      }
      2 -> {
        // lazyListState (arg5) goes second and onChangeOrder (arg2) goes sixth, matching
        // CategoryContent's parameter order.
        CategoryScreenKt.CategoryContent(
            arg0 as ImmutableList<*>?,
            arg5 as LazyListState?,
            arg1 as PaddingValues?,
            arg3 as Function1<*, *>?,
            arg4 as Function1<*, *>?,
            arg2,
            arg6 as Function1<*, *>?,
            composer,
            updateChangedFlags(arg7 or 1),
        )
      }
      3 -> {
        // onClickResume (arg2) is passed fifth, and onClickFavorite (arg6) comes before
        // onDialogChange (arg5).
        HistoryScreenKt.HistoryScreen(
            arg0 as HistoryScreenModel.State?,
            arg1 as SnackbarHostState?,
            arg3 as Function1<*, *>?,
            arg4 as Function1<*, *>?,
            arg2,
            arg6 as Function1<*, *>?,
            arg5 as Function1<*, *>?,
            composer,
            updateChangedFlags(arg7 or 1),
        )
      }
      else -> {
        // The flags come from the constant 1 because this form keeps no changed value. arg7
        // supplies the defaults argument, and the bit-setting applied in branches 0, 2 and 3 is
        // not applied to it.
        QualitySheetKt.QualitySheetHosterContent(
            arg0 as List<*>?,
            arg1 as List<*>?,
            arg4 as Pair<*, *>?,
            arg3 as Function1<*, *>?,
            arg2,
            arg6 as Pair<*, *>?,
            arg5 as Modifier?,
            composer,
            updateChangedFlags(1),
            arg7,
        )
      }
    }
    // Every branch returns Unit, which meets the Function2 contract's Any? result.
    return Unit
  }
}
