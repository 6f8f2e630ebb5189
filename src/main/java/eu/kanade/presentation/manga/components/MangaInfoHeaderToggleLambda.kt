/*
 * Reports a captured boolean to a toggle callback, passing either that value or its negation
 * depending on classId.
 */
package eu.kanade.presentation.manga.components

internal class MangaInfoHeaderToggleLambda(private val classId:Int,val onToggle: (Boolean) -> Unit, val value: Boolean) :
    Function0<Unit> {
    override fun invoke() {
        when(classId){
            0->{
                onToggle(!value)
            }
            // Id 1 passes value as is. Every other id passes its negation, so a captured true
            // reports false.
            1->onToggle(value)
            2->{
                onToggle(!value)
            }
            3->{
                onToggle(!value)
            }
            4->{
                onToggle(!value)
            }
            5->{
                onToggle(!value)
            }

            else->onToggle(!value)
        }
       
    }
}
