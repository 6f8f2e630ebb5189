package eu.kanade.tachiyomi.animesource.model

/**
 * A filter of a source's search, holding the [state] the user gives it.
 */
sealed class AnimeFilter<T>(val name: String, var state: T) {

    /** One of [values], by its index. */
    open class Select<V>(name: String, val values: Array<V>, state: Int = 0) : AnimeFilter<Int>(name, state)

    open class CheckBox(name: String, state: Boolean = false) : AnimeFilter<Boolean>(name, state)

    /** One of [values] to sort by, ascending or not; null sorts as the source does. */
    open class Sort(name: String, val values: Array<String>, state: Selection? = null) :
        AnimeFilter<Sort.Selection?>(name, state) {
        data class Selection(val index: Int, val ascending: Boolean)
    }
}

/** The filters of a search, in the order the source shows them; each list is a new state of them. */
class AnimeFilterList(val list: List<AnimeFilter<*>>) : List<AnimeFilter<*>> by list {
    constructor(vararg filters: AnimeFilter<*>) : this(filters.toList())
}
