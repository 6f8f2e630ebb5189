package eu.kanade.tachiyomi.util.system

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import dev.icerock.moko.resources.StringResource
import tachiyomi.i18n.MR

/** Puts [content] on the clipboard under [label], and says so. */
fun Context.copyToClipboard(label: String, content: String) {
    getSystemService(ClipboardManager::class.java)!!.setPrimaryClip(ClipData.newPlainText(label, content))
    toast(MR.strings.copied_to_clipboard)
}

fun Context.toast(resource: StringResource) = toast(getString(resource.resourceId))

fun Context.toast(text: String?) = Toast.makeText(this, text.orEmpty(), Toast.LENGTH_SHORT).show()

/** A chooser that shares this link as text of the MIME [type]. */
fun Uri.toShareIntent(context: Context, type: String): Intent = Intent.createChooser(
    Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_TEXT, toString()),
    context.getString(MR.strings.action_share.resourceId),
)
