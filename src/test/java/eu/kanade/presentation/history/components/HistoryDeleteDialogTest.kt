/*
 * Renders HistoryDeleteDialog alone and records every callback it fires, in firing order, so each
 * test can assert the exact sequence: Cancel only dismisses, and the Remove button reports whether
 * "Remove everything" was ticked before it dismisses.
 */
package eu.kanade.presentation.history.components

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HistoryDeleteDialogTest {

    @get:Rule
    val rule = createComposeRule()

    /**
     * Filled by the dialog's callbacks; JUnit builds a new instance per test, so each test sees
     * only its own calls.
     */
    private val calls = mutableListOf<String>()

    private fun show() = rule.setContent {
        HistoryDeleteDialog(
            onDismissRequest = { calls += "dismiss" },
            onDelete = { all -> calls += "delete $all" },
        )
    }

    /**
     * Two nodes carry the exact text "Remove", so the click action picks out the button.
     */
    private fun removeButton() = rule.onNode(hasText("Remove") and hasClickAction())

    @Test
    fun showsItsTextsAndCancels() {
        show()
        rule.onNodeWithText("Remove everything").assertExists()
        rule.onAllNodesWithText("Remove").assertCountEquals(2)
        rule.onNodeWithText("Cancel").performClick()
        assertEquals(listOf("dismiss"), calls)
    }

    @Test
    fun removesEverythingWhenChosen() {
        show()
        rule.onNodeWithText("Remove everything").performClick()
        removeButton().performClick()
        // The delete callback comes before the dismiss, and its flag is true once the option was
        // clicked.
        assertEquals(listOf("delete true", "dismiss"), calls)
    }

    @Test
    fun removesTheEntryAlone() {
        show()
        removeButton().performClick()
        assertEquals(listOf("delete false", "dismiss"), calls)
    }
}
