/*
 * Publishes three lists: installed, untrusted and available extensions. It reloads the installed
 * packages when it is constructed and again on every package add, replace or remove broadcast, and
 * it fetches repository indexes on the IO dispatcher. The update and obsolete marks are recomputed
 * after either kind of change. Trust is keyed by package, version code and signature hash, so a
 * new version of a user-trusted extension counts as untrusted again unless a stored repository's
 * key signed it.
 */
package eu.kanade.tachiyomi.extension

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import androidx.core.content.pm.PackageInfoCompat
import eu.kanade.tachiyomi.extension.model.Extension
import eu.kanade.tachiyomi.extension.model.InstallStep
import eu.kanade.tachiyomi.extension.standin.SystemPackageInstaller
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import tachiyomi.core.common.preference.PreferenceStore
import tachiyomi.data.Database

/**
 * The extensions installed on the device, followed as packages are added, replaced and removed, and those the stored
 * repositories offer. An installed extension is trusted, and its sources loaded, when it is signed with a repository's
 * signing key or the user trusted it.
 */
class ExtensionManager(
    private val context: Context,
    private val database: Database,
    preferenceStore: PreferenceStore,
    private val scope: CoroutineScope,
) {

    /** "package:versionCode:signatureHash" of the extensions the user trusted. */
    private val trustedExtensions = preferenceStore.getStringSet("trusted_extensions")

    /**
     * This holds the last load result, both trusted and untrusted; publish splits it into the two
     * flows.
     */
    private var loaded = emptyList<Extension>()

    private val installedExtensions = MutableStateFlow(emptyList<Extension.Installed>())
    val installedExtensionsFlow: StateFlow<List<Extension.Installed>> = installedExtensions.asStateFlow()

    private val untrustedExtensions = MutableStateFlow(emptyList<Extension.Untrusted>())
    val untrustedExtensionsFlow: StateFlow<List<Extension.Untrusted>> = untrustedExtensions.asStateFlow()

    private val availableExtensions = MutableStateFlow(emptyList<Extension.Available>())
    val availableExtensionsFlow: StateFlow<List<Extension.Available>> = availableExtensions.asStateFlow()

    init {
        reload()
        // Package broadcasts carry package: URIs, so without this data scheme the filter would
        // match none of them.
        val packages = IntentFilter().apply {
            listOf(Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REPLACED, Intent.ACTION_PACKAGE_REMOVED).forEach(::addAction)
            addDataScheme("package")
        }
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) = reload()
        }
        ContextCompat.registerReceiver(context, receiver, packages, ContextCompat.RECEIVER_EXPORTED)
        // This runs after the first reload, so the first publish has no update or obsolete marks
        // until the indexes arrive.
        findAvailableExtensions()
    }

    private fun reload() {
        // A package is trusted when its exact package:versionCode:hash string was stored by trust,
        // or when a stored repository has the hash as its signing key fingerprint.
        loaded = ExtensionLoader.loadExtensions(context) { pkgInfo, signatureHash ->
            "${pkgInfo.packageName}:${PackageInfoCompat.getLongVersionCode(pkgInfo)}:$signatureHash" in trustedExtensions.get() ||
                database.extension_reposQueries.findOneBySigningKeyFingerprint(signatureHash) { url, _, _, _, _ -> url }
                    .executeAsOneOrNull() != null
        }
        publish()
    }

    /** Marks the installed extensions that a repository offers in a newer version, or that no repository offers. */
    @Synchronized
    private fun publish() {
        // publish is reached both from reload and from the index coroutine, which can be on
        // different threads, and synchronization keeps their runs apart. Example: installed code
        // 11 and offered code 12 sets hasUpdate. An empty available list marks nothing obsolete.
        val available = availableExtensions.value
        installedExtensions.value = loaded.filterIsInstance<Extension.Installed>().map { extension ->
            val offered = available.find { it.pkgName == extension.pkgName }
            extension.copy(
                hasUpdate = offered != null && offered.versionCode > extension.versionCode,
                isObsolete = available.isNotEmpty() && offered == null,
                repoUrl = offered?.repoUrl,
            )
        }
        untrustedExtensions.value = loaded.filterIsInstance<Extension.Untrusted>()
    }

    /** Reads the index of every stored repository. */
    fun findAvailableExtensions() {
        scope.launch(Dispatchers.IO) {
            // Only each repository's base url is used; its index is read from
            // <base>/index.min.json.
            val repos = database.extension_reposQueries.findAll { baseUrl, _, _, _, _ -> baseUrl }.executeAsList()
            // The whole list is replaced each time, so repositories no longer stored drop out.
            availableExtensions.value = repos.flatMap { repoUrl ->
                try {
                    Json.parseToJsonElement(URL("$repoUrl/index.min.json").readText()).jsonArray.map {
                        it.jsonObject.toAvailable(repoUrl)
                    }
                } catch (e: Exception) {
                    logcat(LogPriority.ERROR) { "Repository $repoUrl failed: ${e.asLog()}" }
                    // A failing repository contributes nothing while the others still count. One
                    // bad entry in an index is enough to make its repository fail.
                    emptyList()
                }
            }
            publish()
        }
    }

    private fun JsonObject.toAvailable(repoUrl: String): Extension.Available {
        // getValue throws when a key is missing.
        val field = { key: String -> getValue(key).jsonPrimitive }
        val versionName = field("version").content
        return Extension.Available(
            field("name").content, field("pkg").content, versionName, field("code").long,
            versionName.substringBeforeLast('.').toDouble(), field("lang").content, field("nsfw").int == 1,
            field("apk").content, repoUrl,
        )
    }

    /** Downloads the extension's apk from its repository and has the system install it, step by step. */
    fun installExtension(extension: Extension.Available): Flow<InstallStep> = flow {
        emit(InstallStep.Pending)
        emit(InstallStep.Downloading)
        val apk = URL("${extension.repoUrl}/apk/${extension.apkName}").readText()
        emit(InstallStep.Installing)
        // The system installer is started on the main thread; the rest of the flow runs on IO
        // through flowOn.
        withContext(Dispatchers.Main) { SystemPackageInstaller.install(context, apk) }
        // Completion is seen only through the package broadcast. The flow suspends until a reload
        // lists this package at the offered version code, whether trusted or not.
        combine(installedExtensions, untrustedExtensions) { installed, untrusted -> installed + untrusted }
            .first { list -> list.any { it.pkgName == extension.pkgName && it.versionCode == extension.versionCode } }
        emit(InstallStep.Installed)
    }
        .catch { e ->
            logcat(LogPriority.ERROR) { "Install of ${extension.pkgName} failed: ${e.asLog()}" }
            // Any exception before that point, from the network or the installer, is logged and
            // ends the flow with Error.
            emit(InstallStep.Error)
        }
        .flowOn(Dispatchers.IO)

    fun uninstallExtension(pkgName: String) = SystemPackageInstaller.uninstall(context, pkgName)

    /** Trusts this version of the extension, signed as it is, and loads its sources. */
    fun trust(extension: Extension.Untrusted) {
        // Each trusted version adds one entry to the stored set. The reload then loads the
        // extension's sources and moves it to the installed list.
        trustedExtensions.set(trustedExtensions.get() + "${extension.pkgName}:${extension.versionCode}:${extension.signatureHash}")
        reload()
    }
}
