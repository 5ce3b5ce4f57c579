/*
 * Type 0 closes ORSubmitPrecautionActivity; any other type opens ORRisSelectActivity on top of it
 * without finishing it.
 */
package app.listeners

import android.content.Intent
import android.view.View
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORRisSelectActivity
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORSubmitPrecautionActivity

class SubmitPrecautionClickListener(private val activity: ORSubmitPrecautionActivity, private val type: Int):
    View.OnClickListener {

    override fun onClick(v: View?) {
        when(type) {
            0 -> activity.finish()
            else -> activity.startActivity(Intent(activity, ORRisSelectActivity::class.java))
        }
    }
}
