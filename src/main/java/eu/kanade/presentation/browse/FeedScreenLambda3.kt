/*
 * Wraps a one-argument callback as a no-argument action that passes it a value fixed by `classId`.
 * That value is an empty string, true, false, null, the history delete-all dialog, a player sheet
 * or a player panel. Only `classId` 0 accepts a null callback and then does nothing. Every other
 * id throws `NullPointerException` if the callback is null.
 */
package eu.kanade.presentation.browse

import eu.kanade.tachiyomi.ui.history.HistoryScreenModel
import eu.kanade.tachiyomi.ui.player.Panels
import eu.kanade.tachiyomi.ui.player.Sheets

/**
 * Passes a fixed value to the captured callback; [classId] selects the value.
 */
class FeedScreenLambda3(
    val classId: Int,
    val arg0: Function1<Any?, Any?>?,
) : Function0<Unit> {

    override fun invoke() {
        when (classId) {
            // The safe call means a null callback is skipped here, unlike in every branch below.
            0 -> arg0?.invoke("")
            1 -> arg0!!.invoke(false)
            2 -> arg0!!.invoke(false)
            3 -> arg0!!.invoke(true)
            4 -> arg0!!.invoke("")
            5 -> arg0!!.invoke(true)
            6 -> arg0!!.invoke(false)
            7 -> arg0!!.invoke("")
            8 -> arg0!!.invoke(null)
            9 -> arg0!!.invoke("")
            // Passes `HistoryScreenModel.Dialog.DeleteAll` as the value; the branches below pass
            // player sheet and panel values.
            10 -> arg0!!.invoke(HistoryScreenModel.Dialog.DeleteAll)
            11 -> arg0!!.invoke(false)
            12 -> arg0!!.invoke(false)
            13 -> arg0!!.invoke(true)
            14 -> arg0!!.invoke(true)
            15 -> arg0!!.invoke(false)
            16 -> arg0!!.invoke(true)
            17 -> arg0!!.invoke(false)
            18 -> arg0!!.invoke(true)
            19 -> arg0!!.invoke(false)
            20 -> arg0!!.invoke(true)
            21 -> arg0!!.invoke(false)
            22 -> arg0!!.invoke(true)
            23 -> arg0!!.invoke(false)
            24 -> arg0!!.invoke(Sheets.PlaybackSpeed)
            25 -> arg0!!.invoke(Sheets.Chapters)
            26 -> arg0!!.invoke(Panels.VideoFilters)
            27 -> arg0!!.invoke(Panels.SubtitleSettings)
            // Ids 24 and 25 pass the `PlaybackSpeed` and `Chapters` sheets, and 26 to 28 pass
            // panels. Any id of 29 or above, or a negative one, reaches the else branch and passes
            // `Panels.AudioDelay`.
            28 -> arg0!!.invoke(Panels.SubtitleDelay)
            else -> arg0!!.invoke(Panels.AudioDelay)
        }
    }

}
