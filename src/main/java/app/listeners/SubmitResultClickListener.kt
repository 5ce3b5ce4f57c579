/*
 * Every type calls goToMyBidMain on ORSubmitResultActivity, so the type value never changes the
 * result.
 */
package app.listeners

import android.view.View
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORSubmitResultActivity

class SubmitResultClickListener(private val activity: ORSubmitResultActivity, private val type: Int):
    View.OnClickListener {

    override fun onClick(v: View?) {
        when(type) {
            0 -> activity.goToMyBidMain()
            else -> activity.goToMyBidMain()
        }
    }
}
