/*
 * Routes the consent screen's buttons by action: 0 closes the screen, 1 returns to the main
 * screen, any other value opens the input screen named by the type extra.
 */
package app.lanrovo

import android.content.Intent
import android.view.View
import tw.gov.draronor.mydata.activity.MyBid.OnlineBid.OBBirthInputActivity
import tw.gov.draronor.mydata.activity.MyBid.OnlineBid.OBConsentActivity
import tw.gov.draronor.mydata.activity.MyBid.OnlineBid.OBDeathInputActivity
import tw.gov.draronor.mydata.activity.MyBid.OnlineBid.OBDivorceInputActivity
import tw.gov.draronor.mydata.myBid.MyBidMainActivity

class ConsentClickListener(val activity: OBConsentActivity, val action: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                activity.finish()
            }
            1 -> {
                val intent = Intent(activity, MyBidMainActivity::class.java).apply {
                    // CLEAR_TOP brings an existing main screen forward and removes screens above
                    // it; finish then closes this one too.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
                activity.startActivity(intent)
                activity.finish()
            }
            else -> {
                // PrecautionClickListener sets type to birth; a missing extra becomes empty and,
                // like any unknown value, opens nothing.
                val type = activity.intent.extras?.getString("type", "") ?: ""
                when (type) {
                    "birth" -> {
                        activity.startActivity(Intent(activity, OBBirthInputActivity::class.java))
                    }
                    "death" -> {
                        activity.startActivity(Intent(activity, OBDeathInputActivity::class.java))
                    }
                    "divorce" -> {
                        activity.startActivity(Intent(activity, OBDivorceInputActivity::class.java))
                    }
                    else -> {
                    }
                }
            }
        }
    }
}
