package eu.kanade.tachiyomi.util.system

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.core.content.getSystemService

/** Puts [content] on the clipboard under [label]. */
fun Context.copyToClipboard(label: String, content: String) =
    getSystemService<ClipboardManager>()!!.setPrimaryClip(ClipData.newPlainText(label, content))
