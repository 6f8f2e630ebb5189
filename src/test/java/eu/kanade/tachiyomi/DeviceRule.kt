package eu.kanade.tachiyomi

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import cafe.adriel.voyager.core.model.ScreenModelStore
import eu.kanade.tachiyomi.extension.ExtensionLoader
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import standin.cast.CastReceiver

/**
 * The device's part around the app: the stand-in extension (stubs/) is installed before the app starts, and the
 * screen models a closed app leaves in Voyager's store go with it, as do the stand-in Cast receiver's session and the
 * app's media router.
 */
class DeviceRule : ExternalResource() {

    override fun before() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        shadowOf(context.packageManager).installPackage(
            PackageInfo().apply {
                packageName = STAND_IN_PACKAGE
                versionName = "14.1"
                applicationInfo = ApplicationInfo().apply {
                    packageName = STAND_IN_PACKAGE
                    nonLocalizedLabel = "Stand-in"
                    metaData = Bundle().apply { putString(ExtensionLoader.METADATA_SOURCE_CLASS, ".StandInSource") }
                }
            },
        )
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
    }
}
