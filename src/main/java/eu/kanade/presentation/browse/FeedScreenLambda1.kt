/*
 * Runs one of seven click actions chosen by `classId`, using the two captured `arg0`/`arg1`
 * values. Each branch casts those values to the types it needs, so a mismatched pair throws
 * `ClassCastException` when clicked, not when built. The actions are: set a flag and call back,
 * scroll a list to the top, copy extension debug text, open the system app-details page, open a
 * URI, or pass a value on to a callback. There is no shared state beyond the two captured
 * arguments.
 */
package eu.kanade.presentation.browse

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.platform.AndroidUriHandler
import eu.kanade.tachiyomi.animesource.AnimeCatalogueSource
import eu.kanade.tachiyomi.extension.model.Extension
import eu.kanade.tachiyomi.util.system.copyToClipboard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Click action shared by several screens; [classId] selects which action runs with the captured arguments.
 */
@Suppress("UNCHECKED_CAST")
class FeedScreenLambda1(
    val classId: Int,
    val arg0: Any?,
    val arg1: Any?,
) : Function0<Unit> {

    override fun invoke() {
        when (classId) {
            // The flag is set to true before the callback runs, so the callback already sees the
            // updated state.
            0 -> {
                (arg1 as MutableState<Boolean>).value = true
                (arg0 as Function0<*>).invoke()
            }
            // `animateScrollToItem` suspends, so it needs a coroutine; launching in the captured
            // scope returns at once and scrolls to index 0 over time.
            1 -> {
                (arg0 as CoroutineScope).launch {
                    (arg1 as LazyListState).animateScrollToItem(0)
                }
            }
            2 -> {
                arg0 as Context
                arg1 as Extension

                // The text starts with three lines: name with language and package, version with
                // lib version and version code, and the NSFW flag.
                arg0.copyToClipboard(
                    "Extension Debug information",
                    """Extension name: ${arg1.name} (lang: ${arg1.lang}; package: ${arg1.pkgName})
                            |Extension version: ${arg1.versionName} (lib: ${arg1.libVersion}; version code: ${arg1.versionCode})
                            |NSFW: ${arg1.isNsfw}
                    """.trimMargin().let {
                        // Extensions that are not `Extension.Installed` get only those three
                        // lines, because the installed-only fields used below do not exist on
                        // them.
                        if (arg1 !is Extension.Installed) {
                            return@let it
                        }

                        // The first `appendLine()` ends the NSFW line and the second leaves a
                        // blank line, giving 3 + 1 + 4 = 8 lines. The last `append` adds no
                        // newline, so there is no trailing line break.
                        buildString {
                            append(it)
                            appendLine()
                            appendLine()
                            appendLine("Update available: ${arg1.hasUpdate}")
                            appendLine("Obsolete: ${arg1.isObsolete}")
                            appendLine("Shared: ${arg1.isShared}")
                            append("Repository: ${arg1.repoUrl}")
                        }
                    },
                )
            }
            // The slots here are the reverse of branch 2: the `Context` is in `arg1` and the
            // extension in `arg0`.
            3 -> {
                arg1 as Context
                arg0 as Extension.Installed

                arg1.startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        data = Uri.fromParts("package", arg0.pkgName, null)
                    },
                )
            }
            // The URI is passed through unchanged, so `arg1` must already be a full URI string.
            4 -> {
                arg0 as AndroidUriHandler
                arg0.openUri(arg1 as String)
            }
            5 -> {
                arg0 as (AnimeCatalogueSource) -> Any
                arg0(arg1 as AnimeCatalogueSource)
            }
            else -> {
                // `toList()` hands the callback a plain read-only List of the state list's current
                // items, not the observable `SnapshotStateList` itself.
                arg0 as (Any) -> Any

                arg0(
                    (arg1 as SnapshotStateList<*>).toList(),
                )
            }
        }
    }

}
