/*
 * Logs the user out and sends them to the login screen when a dialog is clicked.
 */
package app.common

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.activity.MainLoginActivity

class LoginRedirectListener(
    private val activity: FragmentActivity,
    private val dialog: CustomMsgDialog,
    private val type: Int
) : View.OnClickListener {

    /**
     * Both branches do exactly the same thing, so type does not affect the result.
     */
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                (activity.application as StartApplication).logout()
                val i = Intent(activity, MainLoginActivity::class.java)
                i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                i.putExtra("needBackMain", true)
                dialog.dismiss()
                activity.startActivity(i)
                activity.finish()
            }

            else -> {
                (activity.application as StartApplication).logout()
                val i = Intent(activity, MainLoginActivity::class.java)
                i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                i.putExtra("needBackMain", true)
                dialog.dismiss()
                activity.startActivity(i)
                activity.finish()
            }
        }
    }
}
