/*
 * Wraps a Context and a classId into a one-argument action that copies text, formats a paging
 * error, shows a toast or shares a link. The first constructor takes the id directly. The second
 * fixes the id at 8, which no numbered case matches, so such an instance always runs the share
 * branch. Each case casts its argument to the type it expects.
 */
package eu.kanade.presentation.manga

import android.content.Context
import android.net.Uri

import androidx.paging.LoadState

import dev.icerock.moko.resources.StringResource

import eu.kanade.presentation.util.formattedMessage
import eu.kanade.tachiyomi.ui.webview.WebViewScreenModel
import eu.kanade.tachiyomi.util.system.copyToClipboard
import eu.kanade.tachiyomi.util.system.toShareIntent
import eu.kanade.tachiyomi.util.system.toast

import tachiyomi.domain.source.model.Source

class MangaScreenLambda14 : (Any?) -> Any? {
    
    constructor(context: Context, classId: Int) {
        this.classId = classId
        this.context = context
    }

    constructor(model: WebViewScreenModel, context: Context) {
        this.classId = 8
        this.context = context
    }

    override fun invoke(obj: Any?): Any? {
        when (classId) {
            0 -> {
                val itText = obj as String
                // An empty string is not copied, so nothing reaches the clipboard for it.
                if (itText.isNotEmpty()) {
                    context.copyToClipboard(itText, itText)
                }
                return Unit
            }

            1 -> {
                val error = obj as LoadState.Error
                // formattedMessage is read with the Context as receiver, and the text is returned
                // to the caller rather than shown.
                return with(context) { error.error.formattedMessage }
            }

            2 -> {
                val source = obj as Source
                // The numeric source id, turned into a string, is used as both the clip label and
                // the clip text.
                val id = source.id.toString()
                context.copyToClipboard(id, id)
                return Unit
            }

            3 -> {
                val toast = obj as StringResource
                context.toast(toast)
                return Unit
            }

            4 -> {
                val resource = obj as StringResource
                context.toast(resource)
                return Unit
            }

            5 -> {
                val resource = obj as StringResource
                context.toast(resource)
                return Unit
            }

            6 -> {
                val toast = obj as StringResource
                context.toast(toast)
                return Unit
            }

            7 -> {
                val toast = obj as StringResource
                context.toast(toast)
                return Unit
            }

            else -> {
                val itStr = obj as String
                // Any exception from parsing or from starting the share activity is caught and its
                // message is shown as a toast instead of propagating.
                try {
                    context.startActivity(Uri.parse(itStr).toShareIntent(context, "text/plain"))
                } catch (e: Exception) {
                    context.toast(e.message)
                }
                return Unit
            }
        }
    }

    private val classId: Int
    private val context: Context
}
