/*
 * Action 0 closes the precaution screen; any other value opens the consent screen with type birth,
 * which ConsentClickListener uses to open the birth input screen.
 */
package app.lanrovo

import android.content.Intent
import android.view.View
import tw.gov.draronor.mydata.activity.MyBid.OnlineBid.OBBirthPrecautionActivity
import tw.gov.draronor.mydata.activity.MyBid.OnlineBid.OBConsentActivity

class PrecautionClickListener(val activity: OBBirthPrecautionActivity, val action: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                activity.finish()
            }
            else -> {
                val i = Intent(activity, OBConsentActivity::class.java)
                i.putExtra("type", "birth")
                activity.startActivity(i)
            }
        }
    }
}
