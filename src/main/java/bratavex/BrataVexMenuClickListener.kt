/*
 * Turns clicks on the menu screen into navigation, chosen by an action code fixed at construction.
 * 0 closes the activity and 1 opens the military info screen. 2 opens the exempt screen, and any
 * other value opens the prohibit screen. Both of those first check the first user in the
 * application's user list and show a login hint dialog unless that user's permission is "L3".
 */
package bratavex

import android.content.Intent
import android.view.View
import app.common.LoginHintHelper
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.nca.activity.track.BrataVexExemptMilitaryActivity
import tw.gov.draronor.mydata.nca.activity.track.BrataVexMenuActivity
import tw.gov.draronor.mydata.nca.activity.track.BrataVexMilitaryInfoActivity
import tw.gov.draronor.mydata.nca.activity.track.BrataVexProhibitMilitaryActivity

class BrataVexMenuClickListener(activity: BrataVexMenuActivity, action: Int) : View.OnClickListener {
    val action: Int
    val activity: BrataVexMenuActivity
    override fun onClick(v: View?) {
        // The else branch covers 3 and every other code, including negative ones.
        when (action) {
            0 -> activity.finish()
            1 -> activity.startActivity(
                Intent(
                    activity,
                    BrataVexMilitaryInfoActivity::class.java
                )
            )
            // The permission must equal "L3" exactly. Any other string, including one differing
            // only in case, leads to the login hint.
            2 -> if ((activity.application as StartApplication).getUserList()[0].permission != "L3") {
                LoginHintHelper.showLoginHintDialog(activity)
            } else {
                activity.startActivity(
                    Intent(
                        activity,
                        BrataVexExemptMilitaryActivity::class.java
                    )
                )
            }
            else -> if ((activity.application as StartApplication).getUserList()[0].permission != "L3") {
                LoginHintHelper.showLoginHintDialog(activity)
            } else {
                activity.startActivity(
                    Intent(
                        activity,
                        BrataVexProhibitMilitaryActivity::class.java
                    )
                )
            }
        }
    }

    /**
     * The constructor parameters are copied into read-only fields, so the action and the activity
     * stay fixed for the listener's lifetime.
     */
    init {
        this.action = action
        this.activity = activity
    }
}
