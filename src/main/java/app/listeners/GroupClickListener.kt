/*
 * Keeps the expandable list's groups fixed by claiming every group click.
 */
package app.listeners

import android.view.View
import android.widget.ExpandableListView

/**
 * Consumes every group click, so the groups stay as the screen set them (all expanded) and cannot
 * be collapsed. type only tells the screens apart (0 items per office, 1 item selection).
 */
class GroupClickListener(private val type: Int) : ExpandableListView.OnGroupClickListener {
    override fun onGroupClick(parent: ExpandableListView?, v: View?, groupPosition: Int, id: Long): Boolean {
        // Returning true marks the click as handled, so ExpandableListView skips its default
        // expand and collapse.
        return true
    }
}
