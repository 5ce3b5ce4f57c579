/*
 * Routes the forgotten-credentials menu buttons by mode: 0 closes the menu, 1 opens the
 * forgotten-account screen, and any other value opens the forgotten-password screen. The menu
 * stays underneath the screens it opens.
 */
package app.handlers

import android.content.Intent
import android.view.View
import tw.gov.draronor.mydata.activity.ForgetAccActivity
import tw.gov.draronor.mydata.activity.ForgetMenuActivity
import tw.gov.draronor.mydata.activity.ForgetPwActivity

internal class ForgetMenuClickListener(private val activity: ForgetMenuActivity, private val mode: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                activity.finish()
            }
            1 -> {
                activity.startActivity(Intent(activity, ForgetAccActivity::class.java))
            }
            else -> {
                activity.startActivity(Intent(activity, ForgetPwActivity::class.java))
            }
        }
    }

}
