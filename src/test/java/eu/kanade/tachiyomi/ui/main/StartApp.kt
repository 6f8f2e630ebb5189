package eu.kanade.tachiyomi.ui.main

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.printToString
import eu.kanade.tachiyomi.DeviceRule
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app (README) with the stand-in extension installed: clicks the texts of -Dclicks (comma-separated) one
 * after the other, each once it shows, prints the screen's text and saves a screenshot to -Dscreenshot
 * (target/screenshot.png). Run only by -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @get:Rule(order = 0)
    val device = DeviceRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private fun shown(matcher: SemanticsMatcher) = rule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()

    /** Scrolls a list that holds a node of [matcher] to it, as a user scrolls to what is below the screen. */
    private fun scrollTo(matcher: SemanticsMatcher): Boolean {
        val lists = rule.onAllNodes(hasScrollToNodeAction())
        return lists.fetchSemanticsNodes().indices.any { runCatching { lists[it].performScrollToNode(matcher) }.isSuccess }
    }

    @Test
    fun start() {
        System.getProperty("clicks").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }.forEach {
            val matcher = (hasText(it) or hasContentDescription(it)) and hasClickAction()
            rule.waitUntil(5_000) { shown(matcher) || scrollTo(matcher) }
            rule.onAllNodes(matcher).onFirst().performClick()
            rule.waitForIdle()
        }
        // What the last screen reads in the background (the database, off the main thread) lands before it is shown.
        Thread.sleep(500)
        rule.waitForIdle()
        rule.onAllNodes(isRoot()).fetchSemanticsNodes().indices.forEach {
            println(rule.onAllNodes(isRoot())[it].printToString(Int.MAX_VALUE))
        }
        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(System.getProperty("screenshot") ?: "target/screenshot.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}
