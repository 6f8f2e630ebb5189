/*
 * Mutates a caller-owned boolean state in one fixed way chosen by classId.
 */
package eu.kanade.presentation.manga.components

import androidx.compose.runtime.MutableState

internal class MangaInfoHeaderStateLambda(private val classId:Int,val state: MutableState<Boolean>) :
    Function0<Unit> {
    override fun invoke() {
        // Ids 1, 3, 4 and 6 set true. Ids 2, 5, 7, 9, 10 and 12 set false. Id 8 and any unlisted
        // id flip the value, so true becomes false. Ids 0 and 11 hand the state to the tag or text
        // menu helper with false.
        when(classId){
            0->{
                setTagMenuShown(state, false)
            }
            1->{
                state.value = true
            }
            2->state.value = false
            3->{
                state.value = true
            }
            4->{
                state.value = true
            }
            5->state.value = false
            6->{
                state.value = true
            }
            7->{
                state.value = false
            }
            8->{
                state.value = !state.value
            }
            9->{
                state.value = false
            }
            10->{
                state.value = false
            }
            11->{
                setTextMenuShown(state, false)
            }
            12->{
                state.value = false
            }
            else->state.value = !state.value
        }
    }
}
