/*
 * Defers one of three composables behind a single two-argument function type:
 * ExpandableMangaDescription, LibraryCompactGrid, or BaseMangaListItem. Each public constructor
 * fixes classId and packs its typed parameters into untyped slots named method through method8.
 * invoke then casts those slots back according to classId. A Composer is supplied as the first
 * invoke argument; the second is never read. Correct behaviour depends on the slot contents
 * matching the shape the classId branch expects.
 */
package eu.kanade.presentation.manga.components

import androidx.compose.foundation.layout.PaddingValuesImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import eu.kanade.presentation.library.components.LibraryCompactGrid
import kotlinx.collections.immutable.implementations.immutableList.AbstractPersistentList
import tachiyomi.domain.manga.model.Manga

internal class MangaInfoHeaderListItemLambda : Function2<Any?, Any?, Unit> {

    /**
     * The field defaults below are replaced by the primary constructor, which every other
     * constructor delegates to.
     */
    private var classId:Int =-1
    private var bits:Int=-1
    private var method:Any?=null
    private var method1: Any?=null
    private var method2: Any?=null
    private var method3: Any? = null
    private var method4: Any? = null
    private var method5: Any? = null
    private var method6: Boolean =false
    private var method7: Any? = null
    private var method8: Any? = null

    /**
     * Direct callers choose classId freely. Any value other than 0 or 1 reaches the
     * BaseMangaListItem branch, so the slots must then hold a Manga and the Function0 and
     * Function3 values that branch casts to.
     */
    constructor(classId:Int,method6:Boolean,method:Any?,method1:()->Unit,method2: Any?,method3:Any?,method4: Any?,
                method5: Any?,method7: Any?,method8: Any?,bits:Int){
        this.classId=classId
        this.method6=method6
        this.method = method
        this.method1 = method1
        this.method2 = method2
        this.method3 = method3
        this.method4 = method4
        this.method5 = method5
        this.method7 = method7
        this.method8 = method8
        this.bits=bits

    }
    /**
     * Fixes classId 0. A slot can change role between constructors: method2 is the second String
     * here, a List in the grid constructor and a Function0 in the Manga constructor.
     */
    constructor(
        method6:Boolean,
        method:String,
        method1:()->Unit,
        method2:String,
        method3:(Any?) -> Unit,
        method4:(Any?)->Unit,
        method5:()->Unit,
        method7: Function2<Any?, Any?, Unit>,method8:Modifier,bits:Int)
            : this(0,method6,method,method1,method2,method3,method4,method5,method7,method8,bits)

    /**
     * Fixes classId 1. In this branch bits is forwarded to LibraryCompactGrid as an ordinary
     * argument, not as changed flags.
     */
    constructor(method2:List<*>,method6:Boolean,bits:Int,method5:PaddingValuesImpl,method7:AbstractPersistentList<*>,method3:(Any?)->Unit,method4:(Any?)->Unit,method8:(Any?)->Unit,method:String,method1:()->Unit,changed:Int)
            : this(1,method6,method,method1,method2,method3,method4,method5,method7,method8,bits)


    /**
     * Fixes classId 2 and stores the Manga in method and the Modifier in method8.
     */
    constructor(method:Manga,method8:Modifier,method1:()->Unit,method5:()->Unit,method2:()->Unit,method6:Boolean,method3:Function3<Any?, Any?, Any?, Unit>,method4: Function3<Any?, Any?, Any?, Unit>,method7:Function3<Any?, Any?, Any?, Unit>,bits:Int)
            : this(2,method6,method,method1,method2,method3,method4,method5,method7,method8,bits)



    override fun invoke(
        any: Any?,
        any1: Any?
    ) {
       // The casts throw ClassCastException if a slot holds the wrong type. Casts to Modifier?
       // accept null, while the casts to String, Function0 or List do not.
       when(classId){
           0->{
               ExpandableMangaDescription(
                   method6,
                   method as String,
                   method1 as Function0<Unit>,
                   this.method2 as String,
                   method3 as (Any?) -> Unit,
                   method4 as (Any?) -> Unit,
                   method5 as Function0<Unit>,
                   method7 as Function2<Any?, Any?, Unit>,
                   method8 as Modifier?,
                   any as Composer?,
                   updateChangedFlags(bits or 1)
               )
           }
           // Unlike the other two branches, the flags here come from updateChangedFlags(1),
           // because bits has already been used as a regular parameter.
           1->{
               LibraryCompactGrid(
                   method2 as List<*>,
                   method6,
                   bits,
                   method5 as PaddingValuesImpl,
                   method7 as AbstractPersistentList<*>,
                   method3 as (Any?) -> Unit,
                   method4 as (Any?) -> Unit,
                   method8 as (Any?) -> Unit,
                   method as String,
                   method1 as Function0<Unit>,
                   any as Composer?,
                   updateChangedFlags(1)
               )
           }
           else ->{
               // Three distinct Function3 slots, method3, method4 and method7, are passed in that
               // order. Swapping them at construction would silently swap their roles.
               BaseMangaListItem(
                   method as Manga,
                   method8 as Modifier?,
                   method1 as Function0<Unit>,
                   method5 as Function0<Unit>,
                   method2 as Function0<Unit>,
                   method6,
                   method3 as Function3<Any?, Any?, Any?, Unit>,
                   method4 as Function3<Any?, Any?, Any?, Unit>,
                   method7 as Function3<Any?, Any?, Any?, Unit>,
                   any as Composer?,
                   updateChangedFlags(bits or 1)
               )
           }
       }
    }
}
