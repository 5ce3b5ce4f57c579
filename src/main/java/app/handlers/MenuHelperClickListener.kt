/*
 * Routes taps on the menu-helper drawer items by the integer type, opening the matching activity
 * and usually closing the drawer afterwards. Several branches decide what to open from the login
 * state held by StartApplication. They check whether userList is empty, the first user's personId
 * or permission, and isLoginExpired(), plus whether SessionPrefs holds a session token. When a tap
 * needs login or the session has expired, a CustomMsgDialog is shown instead, and its confirm
 * action is a LoginRedirectListener. Any type not handled explicitly logs the user out and returns
 * to MainMenuActivity.
 */
package app.handlers

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import app.biometric.BiometricAuthManager
import app.common.CustomMsgDialog
import app.common.DialogDismissListener
import app.common.LoginHintHelper
import app.common.LoginRedirectListener
import app.common.SessionPrefs
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.activity.MainLoginActivity
import tw.gov.draronor.mydata.activity.MainMenuActivity
import tw.gov.draronor.mydata.activity.MenuHelperActivity
import tw.gov.draronor.mydata.activity.MyMessageActivity
import tw.gov.draronor.mydata.activity.PatternLockActivity
import tw.gov.draronor.mydata.activity.PrivacyWebActivity
import tw.gov.draronor.mydata.activity.SettingActivity
import tw.gov.draronor.mydata.activity.about.AboutActivity
import tw.gov.draronor.mydata.activity.user.UserPermissionsActivity
import tw.gov.draronor.mydata.activity.user.UserVerifyActivity

/**
 * The activity must be the MenuHelperActivity hosting drawerLayout and leftLayout, since most
 * branches close that drawer after starting the target.
 */
class MenuHelperClickListener(val activity: MenuHelperActivity, val type: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // Types 0 to 7 each have a branch; every other value, including negatives, falls to the
        // logout branch.
        when (type) {
            0 -> {
                val intent = Intent(activity, UserPermissionsActivity::class.java)
                activity.startActivity(intent)
                activity.drawerLayout.closeDrawer(activity.leftLayout)
            }
            1 -> {
                val startApp = activity.application as StartApplication
                val user = startApp.userList
                val intent: Intent
                // Only the first entry of userList is consulted; a non-empty personId there counts
                // as logged in and goes straight to permissions.
                if (user.isNotEmpty() && user[0].personId.length > 0) {
                    intent = Intent(activity, UserPermissionsActivity::class.java)
                    activity.startActivity(intent)
                    activity.drawerLayout.closeDrawer(activity.leftLayout)
                } else {
                    // Without a logged-in user, a stored session token sends the tap to
                    // PatternLockActivity with type 50003, and an empty or null token sends it to
                    // MainLoginActivity. Type 7 repeats the same choice.
                    val sessionToken = SessionPrefs.instance.getSessionToken()
                    if (!TextUtils.isEmpty(sessionToken)) {
                        intent = Intent(activity, PatternLockActivity::class.java)
                        val bundle = Bundle()
                        bundle.putInt("type", 50003)
                        intent.putExtras(bundle)
                    } else {
                        intent = Intent(activity, MainLoginActivity::class.java)
                    }
                    activity.startActivity(intent)
                    activity.drawerLayout.closeDrawer(activity.leftLayout)
                }
            }
            // Unlike the other navigation branches, this one leaves the drawer open.
            2 -> {
                val intent = Intent(activity, UserVerifyActivity::class.java)
                activity.startActivity(intent)
            }
            3 -> {
                val user = (activity.application as StartApplication).userList
                // Expiry is checked before login here, so an expired session with an empty
                // userList gets the timeout dialog rather than the login prompt.
                if ((activity.application as StartApplication).isLoginExpired()) {
                    CustomMsgDialog(activity).apply {
                        this.titleText = "提示"
                        this.contentText = "登入逾時，請重新登入"
                        this.confirmListener = LoginRedirectListener(activity, this, 0)
                        this.show()
                    }
                } else if (user.isEmpty() || user[0].permission.isNullOrEmpty()) {
                    CustomMsgDialog(activity).apply {
                        this.titleText = "提示"
                        this.contentText = activity.getString(R.string.action_need_login_n_confirm)
                        this.confirmListener = LoginRedirectListener(activity, this, 1)
                        this.cancelAction = DialogDismissListener(this, 1)
                        this.show()
                    }
                } else {
                    val intent = Intent(activity, MyMessageActivity::class.java)
                    activity.startActivity(intent)
                    activity.drawerLayout.closeDrawer(activity.leftLayout)
                }
            }
            4 -> {
                val user = (activity.application as StartApplication).userList
                // This branch checks personId before expiry, which is the opposite order to type
                // 3, so a missing user here always gets the login prompt first.
                if (user.isEmpty() || user[0].personId.isNullOrEmpty()) {
                    CustomMsgDialog(activity).apply {
                        this.titleText = "提示"
                        this.contentText = activity.getString(R.string.action_need_login_n_confirm)
                        this.confirmListener = LoginRedirectListener(activity, this, 1)
                        this.cancelAction = DialogDismissListener(this, 1)
                        this.show()
                    }
                } else if ((activity.application as StartApplication).isLoginExpired()) {
                    CustomMsgDialog(activity).apply {
                        this.titleText = "提示"
                        this.contentText = "登入逾時，請重新登入"
                        this.confirmListener = LoginRedirectListener(activity, this, 0)
                        this.show()
                    }
                } else {
                    // L1, or L2 without biometric support, may not open the settings
                    if (user[0].permission.equals("L1") || (user[0].permission.equals("L2")
                                && !BiometricAuthManager.canAuthenticate(activity))) {
                        LoginHintHelper.showLoginHintDialog(activity)
                    } else {
                        // Any permission other than L1, or L2 without biometric support, reaches
                        // settings, including a null permission, since equals on null simply
                        // returns false.
                        val intent = Intent(activity, SettingActivity::class.java)
                        activity.startActivity(intent)
                        activity.drawerLayout.closeDrawer(activity.leftLayout)
                    }
                }
            }
            5 -> {
                val intent = Intent(activity, AboutActivity::class.java)
                activity.startActivity(intent)
                activity.drawerLayout.closeDrawer(activity.leftLayout)
            }
            6 -> {
                val intent = Intent(activity, PrivacyWebActivity::class.java)
                activity.startActivity(intent)
                activity.drawerLayout.closeDrawer(activity.leftLayout)
            }
            7 -> {
                // This reads only the stored token and ignores userList and expiry, so it can
                // route to the pattern lock even while a user is loaded.
                val sessionToken = SessionPrefs.instance.getSessionToken()
                val intent: Intent
                if (!TextUtils.isEmpty(sessionToken)) {
                    intent = Intent(activity, PatternLockActivity::class.java)
                    val bundle = Bundle()
                    bundle.putInt("type", 50003)
                    intent.putExtras(bundle)
                } else {
                    intent = Intent(activity, MainLoginActivity::class.java)
                }
                activity.startActivity(intent)
                activity.drawerLayout.closeDrawer(activity.leftLayout)
            }
            else -> {
                (activity.application as StartApplication).logout()
                // The app state is logged out before the toast and navigation, so MainMenuActivity
                // starts with no user.
                Toast.makeText(activity, "已登出", Toast.LENGTH_SHORT).show()
                val intent = Intent(activity, MainMenuActivity::class.java)
                // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing
                // MainMenuActivity in the task, and finish() also removes this helper screen from
                // the back stack.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                activity.startActivity(intent)
                activity.finish()
            }
        }
    }
}
