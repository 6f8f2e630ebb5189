/*
 * Selects a piece of text and opens a menu for it. The text goes into textState, and expandedState
 * is handed to a menu helper chosen by classId. Both states are owned by the caller and only
 * mutated here.
 */
package eu.kanade.presentation.manga.components

import androidx.compose.runtime.MutableState

internal class MangaInfoHeaderDescriptionLambda(private val classId:Int,
                val text: String,
                val textState: MutableState<String>,
                val expandedState: MutableState<Boolean>
                ) :
    Function0<Unit> {
    override fun invoke() {
        when(classId){
            0->{
                // Blank text, such as "  ", leaves both states untouched, so no menu opens for it.
                if (!text.isBlank()) {
                    textState.value = text
                    setTextMenuShown(expandedState, true)
                }
            }
            1->{
                // Because text is a non-null String, this check behaves the same as the id 0
                // branch.
                if (!text.isNullOrBlank()) {
                    textState.value = text
                    setTextMenuShown(expandedState, true)
                }
            }
            2->{
                    // Ids 2, 3 and any unlisted id skip the blank check, so empty text still opens
                    // a menu.
                    textState.value = text
                    setTextMenuShown(expandedState, true)

            }
            3->{
                textState.value = text
                // Only id 3 uses setTagMenuShown. Every other id uses
                // setTextMenuShown.
                setTagMenuShown(expandedState, true)
            }
            else->{
                textState.value = text
                setTextMenuShown(expandedState, true)
            }
        }
    }
}
