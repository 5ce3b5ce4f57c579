/*
 * Handles clicks on the city and region selection screen. Action type 0 closes the screen; any
 * other type checks that a city and a region have both been picked, then opens the result screen
 * with them. The city picker is checked before the region picker, so only the first missing choice
 * is reported.
 */
package app.listeners

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.common.CustomMsgDialog
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORRisItemActivity
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORRisItemResultActivity

class ORRisItemClickListener(
    private val activity: ORRisItemActivity,
    private val actionType: Int
) :
    View.OnClickListener {
    public override fun onClick(v: View) {
        when (actionType) {
            0 -> { activity.finish() }
            else -> {
                // A picker label that still contains 選擇 counts as unselected.
                if (activity.findViewById<TextView>(R.id.cityPickerBtn).text.contains("選擇")) {
                    CustomMsgDialog(activity).apply {
                        setTitleText(activity.getString(R.string.dialog_title_string))
                        setContentText("請選擇縣市")
                        show()
                    }
                } else if (activity.findViewById<TextView>(R.id.regionPickerBtn).text.contains("選擇")) {
                    CustomMsgDialog(activity).apply {
                        setTitleText(activity.getString(R.string.dialog_title_string))
                        setContentText("請選擇區域")
                        show()
                    }
                } else {
                    var intent: Intent = Intent(activity,
                        ORRisItemResultActivity::class.java)
                    // City and region are joined with no separator. The site id goes under
                    // selectRegionCode, which the item submission listener later forwards as
                    // siteId.
                    intent.putExtra("region", activity.selectedCity +
                            activity.selectedRegion)
                    intent.putExtra("selectRegionCode", activity.siteId.toString())
                    activity.startActivity(intent)
                }
            }
        }
    }
}
