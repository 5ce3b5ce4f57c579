/*
 * Forwards each checked-state change of a row's check box to the adapter's itemClickListener,
 * along with the row position and type id captured at construction, so each row needs its own
 * instance.
 */
package app.listeners

import android.widget.CompoundButton
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORSubmitItemActivity

class ORSubmitItemCheckListener(
    private val adapter: ORSubmitItemActivity.ExListViewAdapter,
    private val holder: ORSubmitItemActivity.ExListViewAdapter.ChildViewHolder,
    private val position: Int,
    private val typeId: Int) : CompoundButton.OnCheckedChangeListener {
    /**
     * Called whenever a check button is changed.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        adapter.itemClickListener.onCheckChanged(
            holder.checkBox,
            position, typeId, isChecked
        )
    }
}
