/*
 * Both branches call navigateToMyBid on ORRisItemResultActivity, so the type passed in never
 * changes what a tap does.
 */
package app.listeners

import android.view.View
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORRisItemResultActivity

class RisItemResultClickListener(private val activity: ORRisItemResultActivity, private val type: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when(type) {
            0 -> activity.navigateToMyBid()
            else -> activity.navigateToMyBid()
        }
    }
}
