/*
 * Click listener that sends the user from the reservation result screen back to the applications
 * menu through navigateToMyBid, whatever its type.
 */
package app.listeners

import android.view.View
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORLoginResultActivity

/**
 * Back arrow (0) and finish button (1) of the reservation results both return to the
 * applications menu.
 */
class ResultClickListener(private val activity: ORLoginResultActivity, private val type: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> activity.navigateToMyBid()
            else -> activity.navigateToMyBid()
        }
    }
}
