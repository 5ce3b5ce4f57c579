/*
 * One listener class serves the buttons of several pattern-lock dialogs, and the mode fixed at
 * construction decides what a click does. Every mode dismisses the dialog it was built with. Mode
 * 0 clears stored session state and leaves the pattern screen, mode 1 sends a login request
 * through the activity's presenter, and the remaining mode only resets the drawing.
 */
package app.handlers

import android.app.ProgressDialog
import android.content.Intent
import android.view.View
import com.andrognito.patternlockview.PatternLockView
import tw.gov.draronor.mydata.R.id as ViewIds
import app.common.CustomMsgDialog
import app.common.KeyStoreCipher
import app.common.SessionPrefs
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.MainLoginActivity
import tw.gov.draronor.mydata.activity.PatternLockActivity

/**
 * Mode 0 resets the wrong-pattern counter and session token, then returns to login. Mode 1 shows a
 * loading dialog and logs in again. Any other mode clears the drawn pattern.
 */
internal class PatternLockDialogClickListener(
    private val activity: PatternLockActivity,
    private val dialog: CustomMsgDialog,
    private val mode: Int = 0
) :
    View.OnClickListener {

    /**
     * The arguments are in reverse order and the mode is always 0. PatternLockCallback uses this
     * for its error-limit dialog.
     */
    constructor(dialog: CustomMsgDialog, activity: PatternLockActivity) : this(activity, dialog, 0)

    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                // This resets the counter that PatternLockCallback raises on each wrong pattern,
                // so the next attempt starts from zero.
                SessionPrefs.instance.prefs.edit().putInt("LGARIHBIUGLIAWRIARELUUR", 0).apply()
                // The stored token is overwritten with an empty string rather than removed.
                SessionPrefs.instance.setSessionToken("")
                dialog.dismiss()
                activity.startActivity(
                    Intent(
                        activity,
                        MainLoginActivity::class.java
                    )
                )
                // Finishing after starting login takes the pattern screen off the back stack, so
                // Back from login does not return to it.
                activity.finish()
            }
            1 -> {
                // The last argument makes the dialog non-cancelable, so the user cannot back out
                // of it; it stays until something dismisses loadingDialog.
                activity.loadingDialog = ProgressDialog.show(
                    activity,
                    "",
                    activity.getString(R.string.data_loading_string),
                    true,
                    false
                )
                val uni = SessionPrefs.getStoredUni()
                val account = SessionPrefs.getStoredAccount()
                // The decrypted value goes into the third, password position of
                // changeDeviceAndLogin.
                val deviceData = KeyStoreCipher.decrypt("qweuGDSDpwqdWmCkllAjAC")
                // The presenter must be set before this mode is clicked, or `!!` throws.
                activity.presenter!!.changeDeviceAndLogin(uni, account, deviceData, activity.address)
                // The message dialog closes right after the request is sent, while the loading
                // dialog stays up.
                dialog.dismiss()
            }
            else -> {
                // The activity's layout must contain patternLockView; clearPattern empties the
                // drawn path so the user can draw again.
                activity.findViewById<PatternLockView>(ViewIds.patternLockView).clearPattern()
                dialog.dismiss()
            }
        }
    }
}
