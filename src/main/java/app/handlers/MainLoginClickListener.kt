/*
 * Handles every click on the login screen through one listener class, choosing the behaviour from
 * the action code fixed at construction: finish, submit the login, open account creation or
 * password recovery, refresh the validation code, toggle password visibility, or start quick
 * login. Submitting checks the fields in order. It either shows the first warning in a dialog, or
 * shows a loading dialog, stores a new AccountPresenter on the activity and calls
 * changeDeviceAndLogin. The activity's uniMasked, accMasked and passwordVisible flags are shared
 * state: this class reads them and flips passwordVisible, and MainLoginFocusListener clears the
 * two masks.
 */
package app.handlers

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import app.account.AccountPresenter
import app.biometric.BiometricAuthManager
import app.callback.AccountGateway
import app.common.CustomMsgDialog
import app.common.SessionPrefs
import tw.gov.draronor.mydata.R.id as ViewIds
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.Util.ValidationCode
import tw.gov.draronor.mydata.activity.CreateAccActivity
import tw.gov.draronor.mydata.activity.ForgetMenuActivity
import tw.gov.draronor.mydata.activity.MainLoginActivity
import tw.gov.draronor.mydata.activity.PatternLockActivity

class MainLoginClickListener(
    private val activity: MainLoginActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {

            0 -> activity.finishLogin()

            1 -> {
                // Checks run in order and the first failing one wins: with uni filled and acc
                // empty the warning is input_ac, even if the password is also empty. A null result
                // means every check passed.
                val warn = when {
                    uniET().textLength() == 0          -> activity.getString(R.string.input_user_only)
                    accET().textLength() == 0          -> activity.getString(R.string.input_ac)
                    pwET().textLength() == 0           -> activity.getString(R.string.input_pa)
                    validET().textLength() == 0        -> activity.getString(R.string.input_auth)
                    // The typed text must equal the current code of the ValidationCode view
                    // exactly. After a refresh through action 4, the earlier input no longer
                    // matches.
                    !(activity.findCachedViewById(ViewIds.validationCode) as ValidationCode).code
                        .equals(validET().text.toString())
                                                        -> activity.getString(R.string.input_auth_error)
                    else                               -> null
                } ?: run {
                    // 全部驗證通過 → 呼叫 API
                    activity.loadingDialog = ProgressDialog.show(
                        activity, "",
                        activity.resources.getString(R.string.data_loading_string), true, false
                    )
                    // A new presenter is created on each submit and stored on the activity,
                    // replacing any presenter from an earlier attempt.
                    activity.loginPresenter =
                        AccountPresenter(activity, AccountGateway(activity))

                    (activity.application as StartApplication).fetchFcmToken()

                    // A masked field holds display text rather than the value, so the saved value
                    // is sent. Once MainLoginFocusListener unmasks the field, the typed text is
                    // used instead.
                    val uniInput = if (activity.uniMasked) activity.savedUni else uniET().text.toString()
                    val accInput = if (activity.accMasked) activity.savedAcc else accET().text.toString()

                    activity.loginPresenter!!.changeDeviceAndLogin(
                        uniInput,
                        accInput,
                        pwET().text.toString(),
                        activity.region
                    )
                    // This return leaves onClick, so the warning dialog below is skipped. It also
                    // gives the run block type Nothing, which makes warn a non-null String.
                    return
                }

                // 驗證失敗時顯示提示
                CustomMsgDialog(activity).apply {
                    setTitleText(activity.getString(R.string.dialog_title_string))
                    setContentText(warn)
                    show()
                }
            }

            2 -> {
                Intent(activity, CreateAccActivity::class.java).apply {
                    // The activity's region travels to account creation under the "loc" key.
                    putExtra("loc", activity.region)
                }.also { activity.startActivity(it) }
            }
            3 -> activity.startActivity(Intent(activity, ForgetMenuActivity::class.java))
            // Regenerates the code that action 1 compares the typed validation text against.
            4 -> (activity.findCachedViewById(ViewIds.validationCode) as ValidationCode).refresh()

            5 -> {
                // passwordVisible acts as the shown flag here: true masks the password and shows the
                // closed eye, then flips.
                if (activity.passwordVisible) {
                    pwET().transformationMethod = PasswordTransformationMethod()
                    showPwBtn().setImageResource(R.drawable.icon_c_eye)
                } else {
                    pwET().transformationMethod = null
                    showPwBtn().setImageResource(R.drawable.icon_o_eye)
                }
                activity.passwordVisible = !activity.passwordVisible
                // Setting a transformation method resets the cursor, so it is put back at the end:
                // index 8 for an 8-character password.
                pwET().setSelection(pwET().text.toString().length)
            }

            else -> {
                // With a token the lock screen starts, as the button shows; otherwise the biometric
                // prompt, when biometrics are enabled. A missing SETTING_BIO counts as off.
                if (!TextUtils.isEmpty(SessionPrefs.instance.sessionToken)) {
                    Intent(activity, PatternLockActivity::class.java).apply {
                        putExtras(
                            Bundle().apply {
                                putInt("type", 50002)
                            }
                        )
                    }.also { activity.startActivity(it) }
                }
                else if (BiometricAuthManager.canAuthenticate(activity) &&
                    SessionPrefs.instance.prefs.getString("SETTING_BIO", "N") == "Y") {
                            // When there is no token and either biometric check fails, the click
                            // does nothing.
                            activity.bioAuthManager.showPrompt()
                }
            }
        }
    }

    /* -------- 內部工具 -------- */
    private fun uniET()      = activity.findCachedViewById(ViewIds.uniET) as EditText
    /**
     * Each helper looks the view up again on every call and casts it; a view of another type
     * throws ClassCastException.
     */
    private fun accET()      = activity.findCachedViewById(ViewIds.accET) as EditText
    private fun pwET()       = activity.findCachedViewById(ViewIds.pwET) as EditText
    private fun validET()    = activity.findCachedViewById(ViewIds.validET) as EditText
    private fun showPwBtn()  = activity.findCachedViewById(ViewIds.showPwBtn) as ImageView

    /**
     * Null text counts as length 0, so the empty-field checks treat it as missing.
     */
    private fun EditText.textLength() = this.text?.length ?: 0
}
