package eu.kanade.tachiyomi.ui.browse.extension

import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.core.content.getSystemService
import eu.kanade.domain.source.service.SourcePreferences
import eu.kanade.tachiyomi.AppTest
import eu.kanade.tachiyomi.DeviceRule
import eu.kanade.tachiyomi.DeviceRule.Companion.REPO_URL
import eu.kanade.tachiyomi.DeviceRule.Companion.STAND_IN_PACKAGE
import eu.kanade.tachiyomi.DeviceRule.Companion.STAND_IN_SOURCE
import eu.kanade.tachiyomi.extension.model.InstallStep
import eu.kanade.tachiyomi.extension.standin.SystemPackageInstaller
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExtensionsTabTest : AppTest() {

    /**
     * Number of clickable install buttons; 0 once every listed extension is installed.
     */
    private fun installButtons() = rule.onAllNodes(hasText("Ext install") and hasClickAction()).fetchSemanticsNodes().size

    /**
     * Names of the catalogue sources now loaded.
     */
    private fun sources() = app.sourceManager.catalogueSources.value.map { it.name }

    private fun openExtensions() {
        click("Browse")
        click("Extensions")
        waitFor("Stand-in Two")
    }

    @Test
    fun installsAnAvailableExtensionThroughItsSteps() {
        // Waits until both repository extensions are listed as available, then keeps that list.
        val available = app.extensionManager.availableExtensionsFlow.run { rule.waitUntil(5_000) { value.size == 2 }; value }
        val two = available.first { it.name == "Stand-in Two" }
        val manager = app.extensionManager
        fun steps(apkName: String): List<InstallStep> {
            val steps = mutableListOf<InstallStep>()
            // Collects every step the install flow emits, on an IO thread.
            val job = GlobalScope.launch(Dispatchers.IO) { manager.installExtension(two.copy(apkName = apkName)).toList(steps) }
            // The main looper is idled while the job runs, so work posted to it during the install
            // gets to run and the flow can finish.
            while (job.isActive) shadowOf(Looper.getMainLooper()).idle()
            return steps
        }
        // An apk name the repository lacks fails after the download starts.
        assertEquals(listOf(InstallStep.Pending, InstallStep.Downloading, InstallStep.Error), steps("missing.json"))
        assertEquals(listOf(InstallStep.Pending, InstallStep.Downloading, InstallStep.Installing, InstallStep.Installed), steps(two.apkName))
        // Uninstalled again so the list offers it for install.
        SystemPackageInstaller.uninstall(app, two.pkgName)

        openExtensions()
        click("Ext install")
        rule.waitUntil(5_000) { "Stand-in Anime Two" in sources() && installButtons() == 0 }
    }

    @Test
    fun anUntrustedExtensionIsTrustedOrUninstalled() {
        // The same extension with its signature swapped for one the app does not know.
        val foreign = DeviceRule.apk("two").replace(Regex("\"signature\": \"\\w+\""), "\"signature\": \"0f0f\"")
        SystemPackageInstaller.install(app, foreign)
        openExtensions()
        waitFor("Ext untrusted")
        assertTrue("Stand-in Anime Two" !in sources())
        click("Ext trust")
        // The last node reading "Ext trust" is the confirming button of the dialog the first click
        // opens.
        rule.onAllNodes(hasText("Ext trust") and hasClickAction()).onLast().performClick()
        rule.waitUntil(5_000) { "Stand-in Anime Two" in sources() && !shown("Ext untrusted") }

        // Another unknown signature makes the installed extension untrusted again; this time it is
        // uninstalled, and its install button returns.
        SystemPackageInstaller.install(app, foreign.replace("0f0f", "f0f0"))
        waitFor("Ext untrusted")
        click("Ext trust")
        click("Ext uninstall")
        rule.waitUntil(5_000) { !shown("Ext untrusted") && installButtons() == 1 }
        assertTrue("Stand-in Anime Two" !in sources())
    }

    @Test
    fun theLanguageFilterHidesAvailableExtensions() {
        openExtensions()
        rule.onNodeWithContentDescription("Filter").performClick()
        click("English")
        rule.onNodeWithContentDescription("Bar up description").performClick()
        rule.waitUntil(5_000) { !shown("Stand-in Two") }
        assertTrue(shown("Stand-in"))
    }

    @Test
    fun detailsCopyTheDebugInformationAndUninstall() {
        openExtensions()
        click("Stand-in")
        click("Debug info")
        // Debug info puts this text on the clipboard.
        assertEquals(
            """
            Extension name: Stand-in (lang: en; package: $STAND_IN_PACKAGE)
            Extension version: 14.1 (lib: 14.0; version code: 1)
            NSFW: false

            Update available: false
            Obsolete: false
            Shared: true
            Repository: $REPO_URL
            """.trimIndent(),
            app.getSystemService<ClipboardManager>()!!.primaryClip!!.getItemAt(0).text.toString(),
        )
        click("Ext app info")
        // Each button starts an activity, read back in order from the shadow application.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).nextStartedActivity.action)
        click("Open repo")
        assertEquals(Intent.ACTION_VIEW to REPO_URL, shadowOf(app).nextStartedActivity.run { action to dataString })

        // Tapping the source row disables it; the preference stores its id as a string.
        click("Stand-in Anime (English)")
        rule.waitUntil(5_000) { SourcePreferences(app.preferenceStore).disabledSources().get() == setOf("$STAND_IN_SOURCE") }
        click("Ext uninstall")
        rule.waitUntil(5_000) { "Stand-in Anime" !in sources() && !shown("Extension info") }
    }
}
