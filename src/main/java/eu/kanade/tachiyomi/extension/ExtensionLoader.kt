/*
 * Turns installed packages that carry the source-class meta-data into extensions. It hashes each
 * package's first signature, and the caller's check on that hash decides trust. Only trusted
 * packages have their code loaded and their sources built. A package whose loading throws is
 * logged and left out of the result, so it is listed neither as installed nor as untrusted.
 */
package eu.kanade.tachiyomi.extension

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import androidx.core.content.pm.PackageInfoCompat
import eu.kanade.tachiyomi.animesource.AnimeSource
import eu.kanade.tachiyomi.extension.model.Extension
import java.security.MessageDigest
import logcat.LogPriority
import logcat.asLog
import logcat.logcat

/**
 * Finds the extensions among the installed packages and loads the sources of those [isTrusted] accepts (by package
 * and signature hash); the others are [Extension.Untrusted]. An extension names its source classes in the meta-data
 * [METADATA_SOURCE_CLASS] of its application (";"-separated, a leading "." stands for its package).
 */
internal object ExtensionLoader {

    const val METADATA_SOURCE_CLASS = "tachiyomi.animeextension.class"
    const val METADATA_NSFW = "tachiyomi.animeextension.nsfw"

    /**
     * Only packages whose application meta-data names source classes pass the filter, so
     * loadExtension can rely on applicationInfo and metaData being present.
     */
    @Suppress("DEPRECATION")
    fun loadExtensions(context: Context, isTrusted: (PackageInfo, String) -> Boolean): List<Extension> = context.packageManager
        .getInstalledPackages(PackageManager.GET_META_DATA or PackageManager.GET_SIGNATURES)
        .filter { it.applicationInfo?.metaData?.containsKey(METADATA_SOURCE_CLASS) == true }
        .mapNotNull { loadExtension(context, it, isTrusted) }

    @Suppress("DEPRECATION")
    private fun loadExtension(context: Context, pkgInfo: PackageInfo, isTrusted: (PackageInfo, String) -> Boolean): Extension? {
        val appInfo = pkgInfo.applicationInfo!!
        val name = context.packageManager.getApplicationLabel(appInfo).toString()
        val versionName = pkgInfo.versionName.orEmpty()
        // Example: "1.4.12" gives 1.4, while "14" has no dot and stays 14.0. Any other non-number
        // gives 0.0.
        val libVersion = versionName.substringBeforeLast('.').toDoubleOrNull() ?: 0.0
        // Bundle.getInt returns 0 for a missing key, so only an explicit 1 marks the extension
        // NSFW.
        val isNsfw = appInfo.metaData.getInt(METADATA_NSFW) == 1
        // The hash is the lowercase hex of a SHA-256 digest, two digits per byte. The trust check
        // and the stored trust entries compare this exact string.
        val signatureHash = MessageDigest.getInstance("SHA-256")
            .digest(pkgInfo.signatures?.firstOrNull()?.toByteArray() ?: ByteArray(0))
            .joinToString("") { "%02x".format(it) }
        // An untrusted package has no classes loaded, and its lang is left empty because lang
        // comes from the sources.
        if (!isTrusted(pkgInfo, signatureHash)) {
            return Extension.Untrusted(
                name, pkgInfo.packageName, versionName, PackageInfoCompat.getLongVersionCode(pkgInfo), libVersion,
                lang = "", isNsfw, signatureHash,
            )
        }
        return try {
            val classLoader = context.createPackageContext(
                pkgInfo.packageName,
                Context.CONTEXT_INCLUDE_CODE or Context.CONTEXT_IGNORE_SECURITY,
            ).classLoader
            val sources = appInfo.metaData.getString(METADATA_SOURCE_CLASS)!!.split(";").map {
                // A leading dot is resolved against the package: ".Foo" in package a.b becomes
                // a.b.Foo.
                val className = if (it.startsWith(".")) pkgInfo.packageName + it else it
                // Each class needs a no-argument constructor and must implement AnimeSource.
                // Otherwise this throws, and the whole extension is dropped.
                Class.forName(className.trim(), false, classLoader).getDeclaredConstructor().newInstance() as AnimeSource
            }
            Extension.Installed(
                name = name,
                pkgName = pkgInfo.packageName,
                versionName = versionName,
                versionCode = PackageInfoCompat.getLongVersionCode(pkgInfo),
                libVersion = libVersion,
                lang = sources.map { it.lang }.distinct().singleOrNull() ?: "all",
                isNsfw = isNsfw,
                sources = sources,
            )
        } catch (e: Throwable) {
            logcat(LogPriority.ERROR) { "Extension ${pkgInfo.packageName} failed to load: ${e.asLog()}" }
            null
        }
    }
}
