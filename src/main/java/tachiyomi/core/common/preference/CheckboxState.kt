package tachiyomi.core.common.preference

/** A choice in a list of checkboxes, such as a category, and whether it is [checked]; [next] is its state after a click. */
data class CheckboxState(val value: Any?, val checked: Boolean) {
    fun next() = copy(checked = !checked)
}
