/*
 * Type 0 returns to ORRisSelectActivity and closes this screen; any other type only closes it.
 */
package app.listeners

import android.content.Intent
import android.view.View
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORRisSelectActivity
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORSubmitDataInputActivity

class SubmitDataInputClickListener(private val activity: ORSubmitDataInputActivity, private val type: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when(type) {
            0 -> {
                val intent = Intent(activity, ORRisSelectActivity::class.java)
                // With CLEAR_TOP, an existing ORRisSelectActivity in the task has the activities
                // above it removed instead of a new copy being stacked.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                activity.startActivity(intent)

                activity.finish()
            }
            else -> activity.finish()
        }
    }
}
