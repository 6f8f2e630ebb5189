package eu.kanade.tachiyomi.ui.main

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import eu.kanade.tachiyomi.AppTest
import java.io.File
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
class StartApp : AppTest() {

    private fun shown(matcher: SemanticsMatcher) = rule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()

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
