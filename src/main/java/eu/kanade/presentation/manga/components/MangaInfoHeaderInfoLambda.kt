/*
 * Forwards a stored string to an info callback with a fixed true flag, optionally skipping blank
 * strings depending on classId.
 */
package eu.kanade.presentation.manga.components

internal class MangaInfoHeaderInfoLambda : Function0<Unit> {

    private var classId:Int=-1
    private var text:String=""
    private var onInfo:((String,Boolean)->Unit)?=null

    constructor(classId:Int,text:String,onInfo:(String,Boolean)->Unit){
        this.classId=classId
        this.text=text
        this.onInfo=onInfo
    }

    /**
     * Defaults classId to 2, which falls to the else branch and calls onInfo without any blank
     * check.
     */
    constructor(text:String,onInfo:(String,Boolean)->Unit):this(2,text,onInfo)


    /**
     * Both constructors assign onInfo, so the non-null assertions below hold for any instance
     * built here. Ids 0 and 1 drop blank text, for example "   ".
     */
    override fun invoke() {
        when(classId){
            0->{
                if (!text.isBlank()) {
                    onInfo!!(text, true)
                }
            }
            1->{
                if (!text.isNullOrBlank()) {
                    onInfo!!(text, true)
                }
            }
            else->{onInfo!!(text, true)}
        }

    }
}
