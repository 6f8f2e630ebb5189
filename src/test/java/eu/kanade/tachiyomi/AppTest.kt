package eu.kanade.tachiyomi

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import eu.kanade.tachiyomi.ui.main.MainActivity
import org.junit.Rule

/**
 * A test through the app as it starts on the device (with the stand-in extension installed), with the texts on
 * screen to wait for and click.
 */
abstract class AppTest {

    @get:Rule(order = 0)
    val device = DeviceRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    val app get() = rule.activity.application as App

    fun shown(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    fun waitFor(text: String) = rule.waitUntil(5_000) { shown(text) }

    /** Clicks [texts] one after the other, each once it shows. */
    fun click(vararg texts: String) = texts.forEach {
        val matcher = hasText(it) and hasClickAction()
        rule.waitUntil(5_000) { rule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodes(matcher).onFirst().performClick()
    }

    /** Scrolls a list that holds a node of [matcher] to it, as a user scrolls to what is below the screen. */
    fun scrollTo(matcher: SemanticsMatcher): Boolean {
        val lists = rule.onAllNodes(hasScrollToNodeAction())
        return lists.fetchSemanticsNodes().indices.any { runCatching { lists[it].performScrollToNode(matcher) }.isSuccess }
    }
}
