package eu.kanade.tachiyomi.extension.model

import eu.kanade.tachiyomi.animesource.AnimeSource

/**
 * An extension: an app that carries sources.
 */
sealed class Extension {
    abstract val name: String
    abstract val pkgName: String
    abstract val versionName: String
    abstract val versionCode: Long
    abstract val libVersion: Double
    abstract val lang: String?
    abstract val isNsfw: Boolean

    /** Installed on the device and trusted, with the [sources] it loaded. */
    data class Installed(
        override val name: String,
        override val pkgName: String,
        override val versionName: String,
        override val versionCode: Long,
        override val libVersion: Double,
        override val lang: String,
        override val isNsfw: Boolean,
        val sources: List<AnimeSource>,
        val hasUpdate: Boolean = false,
        val isObsolete: Boolean = false,
        val isShared: Boolean = true,
        val repoUrl: String? = null,
    ) : Extension()

    /** Listed by the repository at [repoUrl], whose file [apkName] installs it. */
    data class Available(
        override val name: String,
        override val pkgName: String,
        override val versionName: String,
        override val versionCode: Long,
        override val libVersion: Double,
        override val lang: String,
        override val isNsfw: Boolean,
        val apkName: String,
        val repoUrl: String,
    ) : Extension()

    /** Installed, but signed by a key that no repository has and the user has not trusted: its sources stay unloaded. */
    data class Untrusted(
        override val name: String,
        override val pkgName: String,
        override val versionName: String,
        override val versionCode: Long,
        override val libVersion: Double,
        override val lang: String,
        override val isNsfw: Boolean,
        val signatureHash: String,
    ) : Extension()
}

/** Where the install of an extension stands. */
enum class InstallStep {
    Idle, Pending, Downloading, Installing, Installed, Error
}
