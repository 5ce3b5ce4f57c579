/*
 * Handles the back and next buttons of ORRisSelectActivity. Type 0 finishes the activity. Any
 * other type reads the labels of the city and region picker buttons, then either shows a message
 * or opens ORSubmitItemActivity.
 */
package app.listeners

import android.content.Intent
import android.view.View
import android.widget.TextView
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORRisSelectActivity
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORSubmitItemActivity
import app.common.CustomMsgDialog

class RisSelectClickListener(private val activity: ORRisSelectActivity, private val type: Int):
    View.OnClickListener {

    override fun onClick(v: View?) {
        when(type) {
            0 -> activity.finish()
            else -> {
                // A button label that still contains "選擇" counts as not yet chosen. The city is
                // checked first, so a missing city is reported before a missing region.
                if (activity.findViewById<TextView>(R.id.cityPickerBtn).text.contains("選擇")) {
                    val msgDialog = CustomMsgDialog(activity)
                    msgDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                    msgDialog.setContentText("請選擇縣市")
                    msgDialog.show()
                }
                else if (!activity.findViewById<TextView>(R.id.regionPickerBtn).text.contains("選擇")) {
                    val intent = Intent(activity, ORSubmitItemActivity::class.java).apply {
                        // City and region are joined with no separator; siteId goes through
                        // toString, so the next screen receives it as a string.
                        putExtra("region", activity.selectedCity + activity.selectedRegion)
                        putExtra("selectRegionCode", activity.siteId.toString())
                    }
                    activity.startActivity(intent)
                }
                else {
                    // This runs when the city label has changed but the region label still
                    // contains the marker.
                    val msgDialog = CustomMsgDialog(activity)
                    msgDialog.setTitleText(activity.getString(R.string.dialog_title_string))
                    msgDialog.setContentText("請選擇區域")
                    msgDialog.show()
                }
            }
        }
    }
}
