package eu.kanade.tachiyomi

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import cafe.adriel.voyager.core.model.ScreenModelStore
import eu.kanade.tachiyomi.extension.standin.SystemPackageInstaller
import java.net.URL
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import standin.cast.CastReceiver

/**
 * The device's part around the app: the stand-in repository (stubs/) is stored, signed with its key, and its stand-in
 * extension is installed before the app starts; the screen models a closed app leaves in Voyager's store go with it,
 * as do the stand-in Cast receiver's session and the app's media router.
 */
class DeviceRule : ExternalResource() {

    override fun before() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        (context as App).database.extension_reposQueries.insert(REPO_URL, "Stand-in repository", null, REPO_URL, REPO_FINGERPRINT)
        SystemPackageInstaller.install(context, apk("en"))
    }

    override fun after() {
        ScreenModelStore.screenModels.values.forEach { it.onDispose() }
        ScreenModelStore.screenModels.clear()
        CastReceiver.reset()
        shadowOf(Looper.getMainLooper()).idle()
    }

    companion object {
        const val STAND_IN_PACKAGE = "eu.kanade.tachiyomi.animeextension.en.standin"
        const val STAND_IN_SOURCE = 4000000000000000001L
        const val STAND_IN_SOURCE_TWO = 4000000000000000002L
        val REPO_URL = DeviceRule::class.java.getResource("/eu/kanade/tachiyomi/animeextension/repo")!!.toString()

        /** SHA-256 of the repository's signing key, the signature of its apks. */
        const val REPO_FINGERPRINT = "e085e0cccd0297aa739c5ab1839d0024c741485d6177830cda4728cf7d7bf108"

        /** The stand-in "apk" of the repository's extension in [lang]. */
        fun apk(lang: String) = URL("$REPO_URL/apk/standin-$lang.json").readText()
    }
}
