/*
 * Routes main menu taps by index. Indices 0 and 1 each log a screen view through Analytics, using
 * the target activity's canonical name, and then start that activity. Any other index opens the
 * navigation drawer. FirebaseAnalytics.getInstance is called on each tap.
 */
package app.handlers

import android.content.Intent
import android.view.View

import androidx.drawerlayout.widget.DrawerLayout

import com.google.firebase.analytics.FirebaseAnalytics

import analytics.Analytics
import tw.gov.draronor.mydata.R.id as ViewIds
import tw.gov.draronor.mydata.activity.MainActivity
import tw.gov.draronor.mydata.activity.MainMenuActivity
import tw.gov.draronor.mydata.nca.activity.NcaMainActivity

class MainMenuClickListener(
    private val activity: MainMenuActivity,
    private val index: Int
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                val firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
                // The screen view is logged before the activity starts, and the same literal is
                // passed as both name arguments.
                Analytics.logScreenView(
                    firebaseAnalytics,
                    MainActivity::class.java.canonicalName,
                    "\u6236\u653f\u9996\u9801",
                    "\u6236\u653f\u9996\u9801"
                )
                val intent = Intent(activity, MainActivity::class.java)
                activity.startActivity(intent)
            }
            1 -> {
                val firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
                Analytics.logScreenView(
                    firebaseAnalytics,
                    NcaMainActivity::class.java.canonicalName,
                    "\u5f79\u653f\u9996\u9801",
                    "\u5f79\u653f\u9996\u9801"
                )
                val intent = Intent(activity, NcaMainActivity::class.java)
                activity.startActivity(intent)
            }
            else -> {
                // Any other index opens the drawer layout on the left panel view.
                val layout = activity.findViewById<DrawerLayout>(ViewIds.mDrawerLayout)
                // openDrawer takes the drawer child view itself, so left_linearlayout must be a
                // direct child of mDrawerLayout with a layout gravity set, or DrawerLayout throws.
                layout.openDrawer(
                    activity.findViewById<View>(ViewIds.left_linearlayout)
                )
            }
        }
    }
}
