/*
 * Handles clicks on the death precaution screen by action code: 0 closes the screen, and any other
 * code opens OBConsentActivity with the extra "type" set to "death", leaving this screen
 * underneath it.
 */
package app.lanrovo

import android.content.Intent
import android.view.View
import tw.gov.draronor.mydata.activity.MyBid.OnlineBid.OBConsentActivity
import tw.gov.draronor.mydata.activity.MyBid.OnlineBid.OBDeathPrecautionActivity

class DeathPrecautionClickListener(val activity: OBDeathPrecautionActivity, val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                activity.finish()
            }
            else -> {
                val mIntent = Intent(activity, OBConsentActivity::class.java)
                mIntent.putExtra("type", "death")
                activity.startActivity(mIntent)
            }

        }
    }

}
