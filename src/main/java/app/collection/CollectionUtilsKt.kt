package app.collection

/**
 * Appends in the list's iteration order; an empty list changes nothing.
 */
fun <T> MutableList<T>.appendAll(elements: List<T>) {
    this.addAll(elements)
}
