package app.collection

import java.util.AbstractCollection
import analytics.Analytics

/**
 * Empty gives emptyList, one element a single-element list, and more gives a fresh ArrayList copy.
 */
fun <T> Collection<T>.toList(): List<T> {
    val size = this.size
    return when (size) {
        0 -> emptyList()
        1 -> Analytics.singletonList(if (this is List<T>) this[0] else this.iterator().next())
        else -> ArrayList(this)
    }
}

fun <T> Collection<T>.plus(elements: List<T>): ArrayList<T> {
    // Presized to both sizes so neither addAll regrows the array.
    val result = ArrayList<T>(this.size + elements.size)
    result.addAll(this)
    result.addAll(elements)
    return result
}

fun <T> Collection<T>.addAllTo(destination: AbstractCollection<T>) {
    val iterator = this.iterator()
    while (iterator.hasNext()) {
        destination.add(iterator.next())
    }
}
