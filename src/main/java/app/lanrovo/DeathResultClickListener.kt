/*
 * Returns from the death result screen to the main screen: every action code, 0 or not, calls the
 * activity's navigateToMain.
 */
package app.lanrovo

import android.view.View
import tw.gov.draronor.mydata.activity.MyBid.OnlineBid.OBDeathResultActivity

class DeathResultClickListener(val activity: OBDeathResultActivity, val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> activity.navigateToMain()
            else -> activity.navigateToMain()
        }
    }

}
