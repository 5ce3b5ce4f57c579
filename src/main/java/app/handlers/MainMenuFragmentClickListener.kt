/*
 * One listener instance is created per menu button, and the type fixed at construction picks the
 * branch each time it fires. Most branches just start another activity from the fragment. The
 * drawer branch opens the host's left panel, the population branch may first show a notice whose
 * skip flag lives in SessionPrefs, and the fallback branch checks the first signed-in user held by
 * StartApplication before opening the household screen. Nothing is kept between clicks except what
 * SessionPrefs stores.
 */
package app.handlers

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import app.common.CustomMsgDialog
import app.common.DialogDismissListener
import app.common.LoginHintHelper
import app.common.LoginRedirectListener
import app.common.SessionPrefs
import tw.gov.draronor.mydata.R.id as ViewIds
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.activity.MainActivity
import tw.gov.draronor.mydata.activity.MyHouseholdActivity
import tw.gov.draronor.mydata.activity.NearRisMainActivity
import tw.gov.draronor.mydata.activity.NewsMainActivity
import tw.gov.draronor.mydata.activity.RisWebActivity
import tw.gov.draronor.mydata.activity.about.CommonFAQActivity
import tw.gov.draronor.mydata.myBid.MyBidMainActivity

/**
 * Handles a main-menu button click based on the MainMenuFragment constant it was built with. Any
 * value not matched below, such as MY_HOUSEHOLD, falls through to the household branch.
 */
class MainMenuFragmentClickListener(val fragment: MainMenuFragment, val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            MainMenuFragment.LEFT_MENU -> {
                // Only works when hosted by MainActivity. The cast, or the !! on the left layout,
                // throws otherwise.
                val activity = fragment.activity as MainActivity
                // The id must name a DrawerLayout in the host's layout, or this cast throws
                // ClassCastException.
                val drawer = activity.findCachedView(ViewIds.mDrawerLayout) as DrawerLayout
                val leftLayout = activity.findCachedView(ViewIds.left_linearlayout)
                // openDrawer(View) requires the view to be a drawer child of this DrawerLayout;
                // otherwise DrawerLayout throws IllegalArgumentException.
                drawer.openDrawer(leftLayout!!)
            }
            MainMenuFragment.BACK_HOME -> {
                // Finishing the host returns to whatever activity sits below it in the task.
                fragment.requireActivity().finish()
            }
            MainMenuFragment.COMMON_QA -> {
                val intent = Intent(fragment.activity, CommonFAQActivity::class.java)
                fragment.startActivity(intent)
            }
            MainMenuFragment.NEWS -> {
                val intent = Intent(fragment.activity, NewsMainActivity::class.java)
                fragment.startActivity(intent)
            }
            MainMenuFragment.RIS_PEDIA -> {
                val intent = Intent(fragment.activity, RisWebActivity::class.java)
                // RisWebActivity receives url and title extras, both read from string resources at
                // click time.
                intent.putExtra("url", fragment.getString(R.string.ris_pedia_url))
                intent.putExtra("title", fragment.getString(R.string.ris_pedia))
                fragment.startActivity(intent)
            }
            MainMenuFragment.POPULATION_DATA -> {
                // The !! throws when the fragment has detached, because activity is then null.
                val packageName = fragment.activity?.applicationInfo?.packageName!!
                Log.e("test", if (packageName.contains("hgr")) "hgr" else "another")
                // If the package name contains "hgr", the hgr URL is opened. Any other package
                // opens the population URL.
                val url = if (packageName.contains("hgr")) R.string.ris_pedia_hgr_url else R.string.population_url
                val uri = Uri.parse(fragment.getString(url))
                // ACTION_VIEW lets the system pick an app for the parsed URI; if none can handle
                // it, startActivity throws ActivityNotFoundException.
                val action = Intent(Intent.ACTION_VIEW, uri)
                // ActionClickListener sets this flag when its checkbox is ticked. Once it is true,
                // the notice dialog is skipped and the browser opens straight away.
                val notShow = SessionPrefs.instance.prefs.getBoolean("GLIERHLIEHGUEHSR", false)
                when (notShow) {
                    false -> {
                        val dialog = CustomMsgDialog(fragment.activity)
                        dialog.titleText = fragment.getString(R.string.dialog_title_string)
                        dialog.contentText = fragment.getString(R.string.population_info)
                        val checkBoxText = fragment.getString(R.string.got_it_not_show_msg)
                        dialog.middleLayout.visibility = View.VISIBLE
                        val checkBox = dialog.checkBox
                        checkBox.visibility = View.VISIBLE
                        checkBox.text = checkBoxText
                        // Type 0 tells ActionClickListener to store the checkbox choice, start
                        // this ACTION_VIEW intent and dismiss the dialog.
                        dialog.confirmListener = ActionClickListener(dialog, fragment, action, 0)
                        // Nothing is launched here; the intent starts only when the confirm button
                        // runs ActionClickListener.
                        dialog.show()
                    }
                    else -> {
                        // With the flag set, every later click skips the notice and opens the URI
                        // directly.
                        fragment.startActivity(action)
                    }
                }
            }
            MainMenuFragment.NEAR_RIS -> {
                val intent = Intent(fragment.activity, NearRisMainActivity::class.java)
                fragment.startActivity(intent)
            }
            MainMenuFragment.MY_BID -> {
                val intent = Intent(fragment.activity, MyBidMainActivity::class.java)
                fragment.startActivity(intent)
            }
            else -> {
                // Only the first entry of userList is examined below, so the signed-in user is
                // expected at index 0.
                val user = (fragment.requireActivity().application as StartApplication).userList
                // The checks run in a fixed order: no user or no personId, then a level other than
                // L3, then expiry. Only an unexpired L3 login reaches MyHouseholdActivity.
                if (user.isEmpty() || user[0].personId.isNullOrEmpty()) {
                    val activity = fragment.activity
                    // activity is read once; its !! throws if the fragment has detached before the
                    // content text is set.
                    CustomMsgDialog(activity).apply {
                        this.titleText = "提示"
                        this.contentText = activity!!.getString(R.string.action_need_login_n_confirm)
                        this.confirmListener = LoginRedirectListener(activity, this, 1)
                        this.cancelAction = DialogDismissListener(this, 1)
                        this.show()
                    }
                } else if (!user[0].permission.equals("L3")) {
                    // The comparison is exact and case-sensitive, so only the string L3 passes; on
                    // this path the hint dialog is all that happens.
                    LoginHintHelper.showLoginHintDialog(fragment.requireActivity())
                } else {
                    val startApp = (fragment.requireActivity().application as StartApplication)
                    // Expiry is checked only after the level check passes, so an expired non-L3
                    // login sees the hint dialog, not the timeout message.
                    if (startApp.isLoginExpired()) {
                        // If the fragment is no longer attached, activity is null and no dialog is
                        // shown.
                        fragment.activity?.let {
                            CustomMsgDialog(it).apply {
                                this.titleText = "提示"
                                this.contentText = "登入逾時，請重新登入"
                                // This dialog passes type 0 to LoginRedirectListener where the
                                // not-logged-in dialog passes 1, and it sets no cancelAction.
                                this.confirmListener = LoginRedirectListener(it, this, 0)
                                this.show()
                            }
                        }
                    } else {
                        // Reached only with a non-empty personId, permission L3 and an unexpired
                        // login.
                        val intent = Intent(fragment.activity, MyHouseholdActivity::class.java)
                        fragment.startActivity(intent)
                    }
                }
            }
        }
    }
}
