/*
 * Types 0 and 1 both finish ORSubmitItemPrecautionActivity. Any other type opens
 * ORSubmitDataInputActivity, and this screen stays beneath it.
 */
package app.listeners

import android.content.Intent
import android.view.View
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORSubmitDataInputActivity
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORSubmitItemPrecautionActivity

class SubmitItemPrecautionClickListener(private val activity: ORSubmitItemPrecautionActivity, private val type: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when(type) {
            0 -> activity.finish()
            1 -> activity.finish()
            else -> {
                // Passes the reservation selection on to the data input step
                val intent = Intent(activity, ORSubmitDataInputActivity::class.java)
                // These values are copied from the intent that started this activity;
                // getStringExtra yields null when a key is missing. typeNames is the only value
                // taken from an activity property.
                intent.putExtra("siteId", activity.intent.getStringExtra("siteId"))
                intent.putExtra("typeIds", activity.intent.getStringExtra("typeIds"))
                intent.putExtra("settingType", activity.intent.getStringExtra("settingType"))
                intent.putExtra("typeNames", activity.typeNames)
                intent.putExtra("region", activity.intent.getStringExtra("region"))
                activity.startActivity(intent)
            }
        }
    }
}
