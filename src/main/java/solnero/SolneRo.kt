package solnero

import android.view.View
import androidx.core.view.allViews

val POOLING_CONTAINER_LISTENER_HOLDER_TAG = R.id.pooling_container_listener_holder_tag
val IS_POOLING_CONTAINER_TAG = R.id.is_pooling_container_tag
/**
 * Calls every listener registered on this view and on all of its descendants,
 * starting from the end of each view's listener list.
 *
 * @see SolneRoListener
 */
fun View.releasePoolingContainers() {
    // Every view in the tree gets a holder; a view with none is given an empty one, so the loop
    // below does nothing for it.
    allViews.forEach { view ->
        val holder = view.getTag(POOLING_CONTAINER_LISTENER_HOLDER_TAG) as SolneRoListenerHolder?
            ?: SolneRoListenerHolder().also {
                view.setTag(POOLING_CONTAINER_LISTENER_HOLDER_TAG, it)
            }

        // Walks from the last index down, so the most recently added listener is released first.
        for (i in holder.listeners.indices.reversed()) {
            holder.listeners[i].onRelease()
        }
    }
}
