/*
 * Builds a click action that either calls setEnabled(false) or runs the given action, depending on
 * a boolean state. Both classId branches behave the same.
 */
package eu.kanade.presentation.manga

import androidx.compose.runtime.State

class MangaScreenLambda17(
    private val setEnabled: (Boolean) -> Unit,
    private val action: () -> Unit,
    private val flag: State<Boolean>,
    private val classId: Int,
) : () -> Any {
    override fun invoke(): Any {
        val action = this.action
        val setEnabled = this.setEnabled
        val flag = this.flag
        when (classId) {
            0 -> {
                // flag.value is read when the action runs, not when it is built, so the latest
                // state decides which branch is taken.
                if (flag.value) {
                    setEnabled(false)
                } else {
                    action()
                }
                return Unit
            }

            else -> {
                if (flag.value) {
                    setEnabled(false)
                } else {
                    action()
                }
                return Unit
            }
        }
    }
}
