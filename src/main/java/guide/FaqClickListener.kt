/*
 * Toggles a FAQ row. Clicking a collapsed row opens it and notifies the adapter's listener, while
 * clicking the open row stores -1 to collapse all rows, with no listener call.
 */
package guide

import android.view.View

class FaqClickListener(
    private val adapter: FaqAdapter,
    private val position: Int,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            Action.ITEM,
            Action.ARROW -> {
                if (adapter.getExpandedPosition() != position) {
                    adapter.setExpandedPosition(position)
                    adapter.listener.onFaqToggled(position)
                } else {
                    adapter.setExpandedPosition(-1)
                }
            }
        }
    }

    object Action {
        const val ITEM = 0
        const val ARROW = 1
    }
}
