package eu.kanade.tachiyomi.extension

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import androidx.core.content.pm.PackageInfoCompat
import eu.kanade.tachiyomi.animesource.AnimeSource
import eu.kanade.tachiyomi.extension.model.Extension
import logcat.LogPriority
import logcat.asLog
import logcat.logcat

/**
 * Finds the extensions among the installed packages and loads their sources. An extension names its source classes
 * in the meta-data [METADATA_SOURCE_CLASS] of its application (";"-separated, a leading "." stands for its package).
 */
internal object ExtensionLoader {

    const val METADATA_SOURCE_CLASS = "tachiyomi.animeextension.class"
    const val METADATA_NSFW = "tachiyomi.animeextension.nsfw"

    fun loadExtensions(context: Context): List<Extension.Installed> = context.packageManager
        .getInstalledPackages(PackageManager.GET_META_DATA)
        .filter { it.applicationInfo?.metaData?.containsKey(METADATA_SOURCE_CLASS) == true }
        .mapNotNull { loadExtension(context, it) }

    private fun loadExtension(context: Context, pkgInfo: PackageInfo): Extension.Installed? {
        val appInfo = pkgInfo.applicationInfo!!
        val versionName = pkgInfo.versionName.orEmpty()
        return try {
            val classLoader = context.createPackageContext(
                pkgInfo.packageName,
                Context.CONTEXT_INCLUDE_CODE or Context.CONTEXT_IGNORE_SECURITY,
            ).classLoader
            val sources = appInfo.metaData.getString(METADATA_SOURCE_CLASS)!!.split(";").map {
                val className = if (it.startsWith(".")) pkgInfo.packageName + it else it
                Class.forName(className.trim(), false, classLoader).getDeclaredConstructor().newInstance() as AnimeSource
            }
            Extension.Installed(
                name = context.packageManager.getApplicationLabel(appInfo).toString(),
                pkgName = pkgInfo.packageName,
                versionName = versionName,
                versionCode = PackageInfoCompat.getLongVersionCode(pkgInfo),
                libVersion = versionName.substringBeforeLast('.').toDoubleOrNull() ?: 0.0,
                lang = sources.map { it.lang }.distinct().singleOrNull() ?: "all",
                isNsfw = appInfo.metaData.getInt(METADATA_NSFW) == 1,
                sources = sources,
            )
        } catch (e: Throwable) {
            logcat(LogPriority.ERROR) { "Extension ${pkgInfo.packageName} failed to load: ${e.asLog()}" }
            null
        }
    }
}
