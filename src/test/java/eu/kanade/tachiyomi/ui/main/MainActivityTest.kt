package eu.kanade.tachiyomi.ui.main

import android.content.Intent
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    private fun start(intent: Intent = Intent()) =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { rule.waitForIdle() }

    private fun tab(title: String) = rule.onNode(hasText(title) and hasClickAction())

    @Test
    fun switchesAndReselectsTabs() {
        start()
        listOf("Library", "History", "Browse", "More").forEach { tab(it).assertExists() }
        rule.onNodeWithText("No recent anime").assertDoesNotExist()

        tab("History").performClick()
        rule.onNodeWithContentDescription("Search").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("alp")
        tab("History").performClick()
        rule.onNode(hasSetTextAction()).assert(hasText("alp"))

        tab("Browse").performClick()
        rule.onNode(hasSetTextAction()).assertDoesNotExist()
    }

    @Test
    fun opensTheTabAnIntentNames() {
        val controller = start(Intent().putExtra(MainActivity.INTENT_TAB, "HistoryTab"))
        rule.onNodeWithContentDescription("Search").assertExists()

        tab("More").performClick()
        rule.onNodeWithContentDescription("Search").assertDoesNotExist()
        controller.newIntent(Intent().putExtra(MainActivity.INTENT_TAB, "HistoryTab"))
        rule.waitForIdle()
        rule.onNodeWithContentDescription("Search").assertExists()
    }

    @Test
    @Config(qualifiers = "w900dp-h600dp")
    fun showsARailOnAWideWindow() {
        start()
        assertTrue(tab("History").fetchSemanticsNode().boundsInRoot.top < 300f)
        tab("History").performClick()
        rule.onNodeWithContentDescription("Search").assertExists()
    }
}
