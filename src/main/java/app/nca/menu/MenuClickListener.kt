/*
 * Turns a click on a menu button into the action picked by the index given at construction: index
 * 0 opens the host's left drawer, 1 finishes the host activity, 2 to 5 start screens, and any
 * other index opens the promotional video in the web screen. MenuFragment creates one listener per
 * button, so its index numbering must match the branches here. The listener stores only the
 * fragment and reads its activity, context and application at click time, so the casts below
 * expect the fragment to still be attached.
 */
package app.nca.menu

import analytics.Analytics
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.drawerlayout.widget.DrawerLayout
import app.common.CustomMsgDialog
import app.common.DialogDismissListener
import app.common.LoginRedirectListener
import com.google.firebase.analytics.FirebaseAnalytics
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.activity.about.CommonFAQActivity
import tw.gov.draronor.mydata.nca.activity.NcaMainActivity
import tw.gov.draronor.mydata.nca.activity.NcaNewsActivity
import tw.gov.draronor.mydata.nca.activity.NcaOnlineBidActivity
import tw.gov.draronor.mydata.nca.activity.NcaWebActivity
import tw.gov.draronor.mydata.nca.activity.track.BrataVexMenuActivity
import tw.gov.draronor.mydata.R.id as ViewIds

/**
 * The index is fixed per button; a value outside 0 to 5, such as the 6 that MenuFragment passes
 * for the video button, falls to the else branch.
 */
class MenuClickListener(
        private val fragment: MenuFragment,
        private val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (index) {
            // The cast throws unless the host activity is an NcaMainActivity.
            0 -> (fragment.activity as NcaMainActivity).let {
                (it.findCachedViewById(ViewIds.mDrawerLayout) as DrawerLayout)
                    .openDrawer(it.findCachedViewById(ViewIds.left_linearlayout)!!)
            }

            // The safe call makes this a no-op when the fragment is detached and activity is null.
            1 -> fragment.activity?.finish()
            2 -> fragment.startActivity(Intent(fragment.activity, CommonFAQActivity::class.java))
            3 -> {
                // The view is logged only when context gives a value. The screen opens either way.
                fragment.context?.let { Analytics.logScreenView(FirebaseAnalytics.getInstance(it), NcaNewsActivity::class.java.canonicalName as String, "役政消息", "役政消息") }
                fragment.startActivity(Intent(fragment.activity, NcaNewsActivity::class.java))
            }
            4 -> fragment.startActivity(Intent(fragment.activity, NcaOnlineBidActivity::class.java))
            5 -> {
                // Same conditional logging as the news branch, under the tracking screen's class
                // name.
                fragment.context?.let { Analytics.logScreenView(FirebaseAnalytics.getInstance(it), BrataVexMenuActivity::class.java.canonicalName as String, "役政軌跡", "役政軌跡") }

                // When the fragment is detached, activity is null and this non-nullable cast
                // throws, so the branch expects an attached fragment.
                val account = ((fragment.activity?.application) as StartApplication).getUserList()
                // Tracking needs a signed-in account. With no stored user, or a first user without
                // a personId, a login prompt is shown instead.
                if (account.isEmpty() || account[0].personId.isNullOrEmpty()) {
                    val activity = fragment.activity
                    val dialog = CustomMsgDialog(activity)
                    dialog.setTitleText("提示")
                    dialog.setContentText(activity!!.getString(R.string.action_need_login_n_confirm))
                    // Confirm is handled by LoginRedirectListener and cancel by
                    // DialogDismissListener, and both receive the dialog they act on.
                    dialog.setConfirmListener(LoginRedirectListener(activity, dialog, 1))
                    dialog.setCancelAction(DialogDismissListener(dialog, 1))
                    dialog.show()
                } else {
                    // Reached only when the first stored user has a non-empty personId.
                    fragment.startActivity(Intent(fragment.activity, BrataVexMenuActivity::class.java))
                }
            }
            else -> {
                val sharedHelper = ((fragment.activity?.application) as StartApplication).networkUtils
                // With no connection, only a short toast is shown and no screen is started.
                if (!sharedHelper.isNetworkConnected(fragment.activity)) {
                    Toast.makeText(fragment.activity, fragment.getString(R.string.network_is_not_connect), Toast.LENGTH_SHORT).show()
                } else {
                    // The video address and title come from string resources and travel as extras
                    // under the keys url and title.
                    fragment.startActivity(Intent(fragment.activity, NcaWebActivity::class.java).apply {
                        putExtra("url", fragment.getString(R.string.promotional_video_url))
                        putExtra("title", fragment.getString(R.string.promotional_video))
                    })
                }
            }
        }
    }
}
