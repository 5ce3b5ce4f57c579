/*
 * Handles the buttons of the login screen's dialogs, chosen by index, and every branch dismisses
 * the dialog. Index 0 shows a non-cancelable loading dialog and works out the unit, account and
 * password to send. It then hands them, with the activity's region, to
 * loginPresenter.changeDeviceAndLogin. Indices 1 and 2 uncheck or check the remember-unit
 * checkbox, and 3 and above do the same for remember-account.
 */
package app.handlers

import android.app.ProgressDialog
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText

import app.common.CustomMsgDialog
import app.common.KeyStoreCipher
import app.common.SessionPrefs
import tw.gov.draronor.mydata.R.id as ViewIds
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.MainLoginActivity

class LoginDialogClickListener(
    private val activity: MainLoginActivity,
    private val dialog: CustomMsgDialog,
    private val index: Int
) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (index) {
            0 -> {
                // The loading dialog is stored on the activity and is not dismissed here.
                activity.loadingDialog = ProgressDialog.show(
                    activity,
                    "",
                    activity.getString(R.string.data_loading_string),
                    true,
                    false
                )
                val bio = SessionPrefs.instance.prefs.getString("SETTING_BIO", "N")
                val sesToken = SessionPrefs.instance.sessionToken
                val storedUni = SessionPrefs.getStoredUni()
                val storedAcc = SessionPrefs.getStoredAccount()
                val storedPassword = KeyStoreCipher.decrypt(
                    "qweuGDSDpwqdWmCkllAjAC"
                )
                val acc: String
                val uni: String
                val password = activity.findViewById<EditText>(ViewIds.pwET).text.toString()
                // When a field is masked, its EditText does not hold the real value, so the
                // activity's saved copy is used; the password always comes from pwET.
                acc =
                    if (activity.accMasked) activity.savedAcc else activity.findViewById<EditText>(
                        ViewIds.accET
                    ).text.toString()
                uni =
                    if (activity.uniMasked) activity.savedUni else activity.findViewById<EditText>(
                        ViewIds.uniET
                    ).text.toString()
                val loginUni: String
                val loginAcc: String
                val loginPw: String
                // Stored credentials are reused only when the typed ones match them
                if (storedUni == uni && storedAcc == acc && storedPassword == password) {
                    loginUni = if (bio == "Y" || !TextUtils.isEmpty(sesToken)) {
                        SessionPrefs.getStoredUni()
                    } else {
                        uni
                    }
                    loginAcc = if (bio == "Y" || !TextUtils.isEmpty(sesToken)) {
                        SessionPrefs.getStoredAccount()
                    } else {
                        acc
                    }
                    loginPw = if (bio == "Y" || !TextUtils.isEmpty(sesToken)) {
                        KeyStoreCipher.decrypt("qweuGDSDpwqdWmCkllAjAC")
                    } else {
                        password
                    }
                } else {
                    loginUni = uni
                    loginAcc = acc
                    loginPw = password
                }
                // Throws if loginPresenter is null; region is whatever the activity holds at this
                // moment, such as a value written by LocationAddressThread if it has run.
                activity.loginPresenter!!.changeDeviceAndLogin(loginUni, loginAcc, loginPw, activity.region)
                dialog.dismiss()
            }
            1 -> {
                activity.findViewById<CheckBox>(ViewIds.rememberUniCB).isChecked = false
                dialog.dismiss()
            }
            2 -> {
                activity.findViewById<CheckBox>(ViewIds.rememberUniCB).isChecked = true
                dialog.dismiss()
            }
            3 -> {
                activity.findViewById<CheckBox>(ViewIds.rememberAccCB).isChecked = false
                // Unchecking remember-account also calls KeyStoreCipher.encrypt with an empty
                // second argument.
                KeyStoreCipher.encrypt("PLMjuyhaKuAdcah", "")
                dialog.dismiss()
            }
            else -> {
                activity.findViewById<CheckBox>(ViewIds.rememberAccCB).isChecked = true
                dialog.dismiss()
            }
        }
    }

}
