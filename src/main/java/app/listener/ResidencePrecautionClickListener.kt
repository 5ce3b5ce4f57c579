/*
 * Handles the two buttons of the residence precaution screen: code 0 closes the screen, and any
 * other code opens the residence permit submission screen.
 */
package app.listener

import android.content.Intent
import android.view.View

import tw.gov.draronor.mydata.activity.MyBid.ResidencePermitSubmitActivity
import tw.gov.draronor.mydata.activity.MyBid.ResidencePrecautionActivity

class ResidencePrecautionClickListener(private val activity: ResidencePrecautionActivity,
                                       private val action: Int): View.OnClickListener {
    override fun onClick(v: View?) {
        when(action) {
            0 -> revokeAction()
            else -> submitAction()
        }
    }

    private fun submitAction() {
        // This screen is not finished, so it stays below the submit screen in the back stack.
        activity.startActivity(Intent(activity, ResidencePermitSubmitActivity::class.java))
    }

    private fun revokeAction() {
        activity.finish()
    }

}
