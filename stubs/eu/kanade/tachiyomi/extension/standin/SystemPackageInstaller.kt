/*
 * Stand-in for the system's package installer. An extension's apk would be installed by the device; here the "apk"
 * is a small JSON file of the stand-in repository (package, label, version, source classes, NSFW flag, signature),
 * and the device is Robolectric's: the package is registered with its ShadowPackageManager, reached by reflection,
 * and the system's package broadcast is sent as the device would.
 */
package eu.kanade.tachiyomi.extension.standin

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.net.Uri
import android.os.Bundle
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long

object SystemPackageInstaller {

    /** Installs the package [apk] describes, or replaces the installed one. */
    fun install(context: Context, apk: String) {
        val json = Json.parseToJsonElement(apk).jsonObject
        val field = { key: String -> json.getValue(key).jsonPrimitive }
        val pkgName = field("package").content
        val replacing = runCatching { context.packageManager.getPackageInfo(pkgName, 0) }.isSuccess
        @Suppress("DEPRECATION")
        val info = PackageInfo().apply {
            packageName = pkgName
            versionName = field("versionName").content
            longVersionCode = field("versionCode").long
            signatures = arrayOf(Signature(field("signature").content))
            applicationInfo = ApplicationInfo().apply {
                packageName = pkgName
                nonLocalizedLabel = field("label").content
                metaData = Bundle().apply {
                    putString("tachiyomi.animeextension.class", field("sourceClass").content)
                    putInt("tachiyomi.animeextension.nsfw", field("nsfw").int)
                }
            }
        }
        // A package installed again is no longer a removed one.
        (shadowCall(context, "getDeletedPackages") as MutableSet<*>).remove(pkgName)
        shadowCall(context, "installPackage", info)
        broadcast(context, if (replacing) Intent.ACTION_PACKAGE_REPLACED else Intent.ACTION_PACKAGE_ADDED, pkgName)
    }

    fun uninstall(context: Context, pkgName: String) {
        shadowCall(context, "deletePackage", pkgName)
        broadcast(context, Intent.ACTION_PACKAGE_REMOVED, pkgName)
    }

    /** Calls [method] of Robolectric's package manager with [args]. */
    private fun shadowCall(context: Context, method: String, vararg args: Any): Any? {
        val shadow = Class.forName("org.robolectric.Shadows")
            .getMethod("shadowOf", PackageManager::class.java).invoke(null, context.packageManager)!!
        return shadow.javaClass.methods.first { it.name == method && it.parameterCount == args.size }.invoke(shadow, *args)
    }

    private fun broadcast(context: Context, action: String, pkgName: String) =
        context.sendBroadcast(Intent(action, Uri.fromParts("package", pkgName, null)))
}
