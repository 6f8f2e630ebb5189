/*
 * Launches MainActivity through ActivityScenario under Robolectric and checks tab switching, the
 * tab chosen by an intent extra, and the navigation rail on a wide window. The start method
 * launches the activity and waits for idle. Every test must call start first, because finish
 * closes scenario after each test and would throw on an unset lateinit property.
 */
package eu.kanade.tachiyomi.ui.main

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    private lateinit var scenario: ActivityScenario<MainActivity>

    /**
     * INTENT_TAB names the tab to open; with the default null, no tab is requested.
     */
    private fun intent(tab: String? = null) =
        Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java).putExtra(MainActivity.INTENT_TAB, tab)

    private fun start(intent: Intent = intent()) {
        scenario = ActivityScenario.launch(intent)
        rule.waitForIdle()
    }

    @After
    fun finish() = scenario.close()

    private fun tab(title: String) = rule.onNode(hasText(title) and hasClickAction())

    @Test
    fun switchesAndReselectsTabs() {
        start()
        listOf("Library", "History", "Browse", "More").forEach { tab(it).assertExists() }
        // The History screen's empty text must not show at launch, so History is not the first tab
        // opened.
        rule.onNodeWithText("No recent anime").assertDoesNotExist()

        tab("History").performClick()
        rule.onNodeWithContentDescription("Search").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("alp")
        // Reselecting History while it is already shown must keep the query typed into its search
        // field.
        tab("History").performClick()
        rule.onNode(hasSetTextAction()).assert(hasText("alp"))

        tab("Browse").performClick()
        // Browse has no open search field, so no text input exists while it shows.
        rule.onNode(hasSetTextAction()).assertDoesNotExist()
        // A tab keeps its state while another one shows; the test ends on History, whose screen model the
        // closing activity then disposes.
        tab("History").performClick()
        rule.onNode(hasSetTextAction()).assert(hasText("alp"))
    }

    @Test
    fun opensTheTabAnIntentNames() {
        start(intent("HistoryTab"))
        rule.onNodeWithContentDescription("Search").assertExists()

        tab("More").performClick()
        rule.onNodeWithContentDescription("Search").assertDoesNotExist()
        // onNewIntent is protected on ComponentActivity, so it is made accessible and invoked by
        // reflection to hand the running activity a second intent.
        scenario.onActivity {
            ComponentActivity::class.java.getDeclaredMethod("onNewIntent", Intent::class.java)
                .apply { isAccessible = true }
                .invoke(it, intent("HistoryTab"))
        }
        rule.onNodeWithContentDescription("Search").assertExists()
    }

    @Test
    @Config(qualifiers = "w900dp-h600dp")
    fun showsARailOnAWideWindow() {
        start()
        // On a 900dp by 600dp window the tabs stack in a rail, so History sits near the top
        // instead of in a bottom bar.
        assertTrue(tab("History").fetchSemanticsNode().boundsInRoot.top < 300f)
        tab("History").performClick()
        rule.onNodeWithContentDescription("Search").assertExists()
    }
}
