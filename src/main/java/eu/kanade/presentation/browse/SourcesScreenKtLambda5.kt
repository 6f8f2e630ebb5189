/*
 * Acts on one argument in one of four ways, chosen by classId. Branch 0 adds one lazy-list row per
 * source item. Branch 2 adds a sticky header for each language and, for enabled languages only, a
 * toggle header and one row per source. The else branch adds one row per migratable title. Branch
 * 1 handles a long press. It marks only the pressed index in a three-entry state list and requests
 * cancellation of the job launched by the previous press. It then launches a new job and stores it
 * in a shared Ref, so successive calls work through that Ref and list.
 */
package eu.kanade.presentation.browse

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import eu.kanade.presentation.util.asComposable
import eu.kanade.tachiyomi.ui.browse.migration.manga.MigrateMangaScreenModel
import eu.kanade.tachiyomi.ui.browse.source.SourcesFilterScreenModel
import eu.kanade.tachiyomi.ui.browse.source.SourcesScreenModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SourcesScreenKtLambda5(
    val classId: Int,
    val arg0: Any?,
    val arg1: Any?,
    val arg2: Any?,
    val arg3: Any?,
) : Function1<Any?, Any?> {

  /**
   * This builds classId 2 and reorders its parameters: onClickToggle goes to arg1, onClickLanguage
   * to arg2 and onClickSource to arg3. Branch 2 relies on this mapping.
   */
  constructor(
      success: SourcesFilterScreenModel.State.Success?,
      onClickLanguage: Function1<*, *>?,
      onClickSource: Function1<*, *>?,
      onClickToggle: Function2<*, *, *>?,
  ) : this(2, success, onClickToggle, onClickLanguage, onClickSource)

  /**
   * p1 must match the branch. Branches 0, 2 and else expect list content, and branch 1 expects an
   * Int index.
   */
  override operator fun invoke(p1: Any?): Any? {
    when (classId) {
      0 -> {
        val content = p1 as LazyListIntervalContent
        val arg0 = arg0 as SourcesScreenModel.State
        val items_ = arg0.items
        val itemContent_ = SourcesScreenKtSourcesScreenItems3(
            items_,
            arg0,
            arg1 as Function2<*, *, *>?,
            arg2 as Function1<*, *>?,
            arg3 as Function1<*, *>?,
        )
        // The row count equals items.size. The key and content-type helpers are given the same
        // list as the row content, so all three agree on which element each position refers to.
        content.items(
            items_.size,
            SourcesScreenKtSourcesScreenItems1(FeedScreenKtLambda4(13), items_),
            SourcesScreenKtSourcesScreenItems2(FeedScreenKtLambda4(14), items_),
            ComposableLambdaImpl(-632812321, true, itemContent_).asComposable(),
        )
      }
      1 -> {
        val arg0 = arg0 as HapticFeedback
        // The Ref is shared with the caller, so each call sees the job the previous call stored.
        val arg1 = arg1 as Ref.ObjectRef<Job?>
        val arg2 = arg2 as CoroutineScope
        val arg3 = arg3 as SnapshotStateList<Boolean>
        val it_ = p1 as Int
        arg0.performHapticFeedback(HapticFeedbackType.LongPress)
        // Only the long-pressed item stays marked
        for (i in 0 until 3) {
          arg3[i] = (i == it_)
        }

        // When there is no earlier job, the element is null and nothing is cancelled.
        val lastJob = arg1.element
        if (lastJob != null) {
          lastJob.cancel()
        }

        // The new job gets the same state list and index, and it replaces the old one in the Ref
        // for the next press.
        arg1.element = arg2.launch(
            block = MigrateMangaScreenKtMigrateMangaBottomBarOnLongClickItem(arg3, it_, null)
                as suspend CoroutineScope.() -> Unit,
        )
      }
      2 -> {
        val content = p1 as LazyListIntervalContent
        val arg0 = arg0 as SourcesFilterScreenModel.State.Success
        // Languages appear in the map's iteration order. A language that is not enabled gets only
        // its header, with no toggle and no rows.
        for (entry in arg0.items.entries) {
          val language = entry.key as String
          val sources = entry.value as List<*>
          val isEnabled = arg0.enabledLanguages.contains(language)
          content.stickyHeader(
              language,
              "source-filter-header",
              ComposableLambdaImpl(
                  -267066988,
                  true,
                  SourcesFilterScreenKtSourcesFilterContentHeader(language, isEnabled, arg2 as Function1<*, *>?),
              ).asComposable(),
          )
          if (isEnabled) {
            // The prefix keeps this key distinct from the language header key, which is the bare
            // language string. For example, "en" gives header key "en" and toggle key
            // "sticky:-toggle-en".
            val key_1 = "sticky:-toggle-$language"
            content.stickyHeader(
                key_1,
                "source-filter-toggle",
                ComposableLambdaImpl(
                    -1208845009,
                    true,
                    SourcesFilterScreenKtSourcesFilterContentToggle(
                        arg0,
                        language,
                        arg1 as Function2<*, *, *>?,
                        sources,
                    ),
                ).asComposable(),
            )
            val key_2 = FeedScreenKtLambda4(12)
            val contentType_ = FeedScreenKtLambda4(11)
            val count_ = sources.size
            val itemContent_ = SourcesFilterScreenKtSourcesFilterContentItems3(
                sources,
                arg0,
                arg3 as Function1<*, *>?,
            )
            // The rows come only from this language's sources, so each language adds sources.size
            // rows under its own headers.
            content.items(
                count_,
                SourcesFilterScreenKtSourcesFilterContentItems1(key_2, sources),
                SourcesFilterScreenKtSourcesFilterContentItems2(contentType_, sources),
                ComposableLambdaImpl(-632812321, true, itemContent_).asComposable(),
            )
          }
        }
      }
      else -> {
        val content = p1 as LazyListIntervalContent
        val arg0 = arg0 as MigrateMangaScreenModel.State
        val titlesList_ = arg0.titles
        val itemContent_ = MigrateMangaScreenKtMigrateMangaContentItems(
            titlesList_,
            arg0,
            arg1 as Function4<*, *, *, *, *>?,
            arg2 as Function1<*, *>?,
            arg3 as Function1<*, *>?,
        )
        // Passing a null key leaves Compose to key these rows by position. Only the content type
        // is derived from the titles.
        content.items(
            titlesList_.size,
            null,
            MigrateMangaScreenKtMigrateMangaContentTitles(titlesList_),
            ComposableLambdaImpl(-632812321, true, itemContent_).asComposable(),
        )
      }
    }
    return Unit
  }
}
