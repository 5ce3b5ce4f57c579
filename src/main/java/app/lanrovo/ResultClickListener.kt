/*
 * Both branches call navigateToMyBid, so every action value leads to the same result.
 */
package app.lanrovo

import android.view.View
import tw.gov.draronor.mydata.activity.MyBid.OnlineBid.OBBirthResultActivity

class ResultClickListener(val activity: OBBirthResultActivity, val action: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                activity.navigateToMyBid()
            }
            else -> {
                activity.navigateToMyBid()
            }
        }
    }
}
