/*
 * Settings screen with four notification switches, a biometric-login switch and a pattern-lock
 * switch. onCreate reads the first user's personId and permission, fills each switch from the
 * "Y"/"N" values in SessionPrefs, and only then attaches the SettingSwitchListener instances,
 * indexed 0–5. Outcomes come back by three paths. SwitchListener's showSwitchSuccess and
 * showSwitchError save or undo a notification change. The BiometricAuthManager overrides report
 * the biometric result. onActivityResult handles request codes 20001 and 10001. loadingPage is
 * lateinit and both SwitchListener callbacks dismiss it, so it must be set before either of them
 * runs.
 */
package tw.gov.draronor.mydata.activity

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import androidx.appcompat.app.AppCompatActivity
import app.account.MessageCallback
import app.biometric.BiometricAuthManager
import app.callback.NotifyGateway
import app.common.CustomMsgDialog
import app.common.LoginRedirectListener
import app.common.SessionPrefs
import app.handlers.SettingClickListener
import app.handlers.SettingSwitchListener
import app.util.DialogHelper
import app.view.SwitchListener
import text.StringUtils
import tw.gov.draronor.mydata.R.id as ViewIds
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication

class SettingActivity : AppCompatActivity(), SwitchListener  {

    companion object {
        const val ZERO = 0
    }

    /**
     * Set to true just before onSucceeded checks the biometric switch from code, which marks that
     * change as not coming from the user.
     */
    var suppressBioListener = false
    lateinit var notifyCallback: MessageCallback
    var personId: String = ""
    var uuid = ""
    var permission: String = ""

    lateinit var loadingPage: ProgressDialog
    /**
     * These hold the last confirmed state of each notification switch as "Y"/"N". onCreate
     * replaces the initial "Y" with the stored value, and showSwitchError uses these values to put
     * a switch back.
     */
    var notify1Open = "Y"
    var notify2Open = "Y"
    var notify3Open = "Y"
    var notify4Open = "Y"
    var bioOpen = "N"
    var authCallback: BiometricAuthManager? = null

    /**
     * Each listener is built once, with an index that tells which switch it serves. Keeping them
     * in fields lets showSwitchError attach the same instance again after it resets a switch.
     */
    val notify1Listener = SettingSwitchListener(this@SettingActivity, ZERO)
    val notify2Listener = SettingSwitchListener(this@SettingActivity, 1)
    val notify3Listener = SettingSwitchListener(this@SettingActivity, 2)
    val notify4Listener = SettingSwitchListener(this@SettingActivity, 3)
    val bioListener = SettingSwitchListener(this@SettingActivity, 4)
    val patternLockListener = SettingSwitchListener(this@SettingActivity, 5)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        val startApplication = application as StartApplication
        startApplication.applyStatusBarStyle(window)

        notifyCallback = MessageCallback(this@SettingActivity, NotifyGateway(this@SettingActivity))

        findViewById<ImageView>(ViewIds.leftMenuBtn).setOnClickListener(SettingClickListener(this@SettingActivity, ZERO))

        val userBeanList = startApplication.getUserList()
        // The code expects at least one user; an empty list throws here.
        personId = userBeanList[0].personId
        permission = userBeanList[0].permission
        uuid = SessionPrefs.instance.uuid

        // The notification section is shown only when permission is "L3".
        if (permission != "L3") {
            findViewById<LinearLayout>(ViewIds.notifyLayout).visibility = View.GONE
        }

        // A non-empty session token means pattern lock is on. The switch is set before its
        // listener is attached further down, so this does not fire patternLockListener.
        if (!TextUtils.isEmpty(SessionPrefs.instance.sessionToken)) {
            findViewById<Switch>(ViewIds.patternLockSwitch).isChecked = true
        }

        // A missing key reads as "N", so every notification switch starts off on first use.
        notify1Open = SessionPrefs.instance.prefs.getString("SETTING_NOTIFY_1", "N")!!
        notify2Open = SessionPrefs.instance.prefs.getString("SETTING_NOTIFY_2", "N")!!
        notify3Open = SessionPrefs.instance.prefs.getString("SETTING_NOTIFY_3", "N")!!
        notify4Open = SessionPrefs.instance.prefs.getString("SETTING_NOTIFY_4", "N")!!

        // These states are set before the listeners are attached, so filling in the saved values
        // does not send change requests.
        findViewById<Switch>(ViewIds.notify1Sw).isChecked = notify1Open == "Y"
        findViewById<Switch>(ViewIds.notify2Sw).isChecked = notify2Open == "Y"
        findViewById<Switch>(ViewIds.notify3Sw).isChecked = notify3Open == "Y"
        findViewById<Switch>(ViewIds.notify4Sw).isChecked = notify4Open == "Y"

        findViewById<Switch>(ViewIds.notify1Sw).setOnCheckedChangeListener(notify1Listener)
        findViewById<Switch>(ViewIds.notify2Sw).setOnCheckedChangeListener(notify2Listener)
        findViewById<Switch>(ViewIds.notify3Sw).setOnCheckedChangeListener(notify3Listener)
        findViewById<Switch>(ViewIds.notify4Sw).setOnCheckedChangeListener(notify4Listener)

        findViewById<Switch>(ViewIds.patternLockSwitch).setOnCheckedChangeListener(patternLockListener)
        findViewById<ImageView>(ViewIds.lockInfo).setOnClickListener(
            SettingClickListener(this@SettingActivity, 1)
        )

        // If the device cannot use biometrics, the whole biometric row is hidden and authCallback
        // stays null.
        if (BiometricAuthManager.canAuthenticate(this)) {
            bioOpen = SessionPrefs.instance.prefs.getString("SETTING_BIO", "N")!!
            findViewById<Switch>(ViewIds.bioSettingSw).isChecked = bioOpen == "Y"
            findViewById<Switch>(ViewIds.bioSettingSw).setOnCheckedChangeListener(bioListener)
            authCallback = object : BiometricAuthManager(this@SettingActivity) {
                // On success the biometric choice is saved as "Y" and pattern lock is turned off,
                // so the two login methods are never both shown as on. The biometric switch is
                // checked only if it is not checked already, and suppressBioListener is raised
                // first.
                override fun onSucceeded() {
                    SessionPrefs.instance.setBio("Y")
                    bioOpen = "Y"
                    val msg = getString(R.string.auth_success_fast_log)
                    showMessageDialog(msg)
                    findViewById<Switch>(ViewIds.patternLockSwitch).isChecked = false

                    if (!findViewById<Switch>(ViewIds.bioSettingSw).isChecked) {
                        suppressBioListener = true
                        findViewById<Switch>(ViewIds.bioSettingSw).isChecked = true
                    }
                }

                override fun onError(message: String?) {
                    findViewById<Switch>(ViewIds.bioSettingSw).isChecked = false
                    // A null or empty error text is replaced by the auth_fail string, so the
                    // dialog always shows a message.
                    val safeMsg = if (message.isNullOrEmpty()) getString(R.string.auth_fail) else message
                    showMessageDialog(safeMsg)
                }

                override fun onFailed() {
                    // A failed attempt turns the switch back off without showing a dialog.
                    findViewById<Switch>(ViewIds.bioSettingSw).isChecked = false
                }
            }

            val cusTitle = getString(R.string.auth_cus)
            val cusSubTitle = getString(R.string.auth_bio_cus)
            // The prompt's title and subtitle are replaced only when the resource strings are not
            // empty.
            if (!TextUtils.isEmpty(cusTitle)) {
                authCallback!!.title = cusTitle
            }
            if (!TextUtils.isEmpty(cusSubTitle)) {
                authCallback!!.subtitle = cusSubTitle
            }
        } else {
            findViewById<LinearLayout>(ViewIds.bioSettingLayout).visibility = View.GONE
        }
    }

    fun showMessageDialog(msg: String) {
        val dialog = CustomMsgDialog(this@SettingActivity)
        dialog.titleView.text = getString(R.string.dialog_title_string)
        dialog.contentView.text = msg
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // With RESULT_OK, biometrics are switched off and a success dialog is shown. Any other
            // result turns the pattern-lock switch back off.
            20001 -> {
                if (resultCode == Activity.RESULT_OK) {
                    findViewById<Switch>(ViewIds.bioSettingSw).isChecked = false
                    val msg = getString(R.string.pattern_success_msg)
                    val dialog = CustomMsgDialog(this@SettingActivity)
                    dialog.setTitleText(getString(R.string.dialog_title_string))
                    dialog.setContentText(msg)
                    dialog.show()
                } else {
                    findViewById<Switch>(ViewIds.patternLockSwitch).isChecked = false
                }
            }
            // For this request the biometric switch is turned off whatever the result code is.
            10001 -> {
                findViewById<Switch>(ViewIds.bioSettingSw).isChecked = false
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun showSwitchError(switchBtnName: String, msg: String) {
        loadingPage.dismiss()
        // An error text that contains the time_out string leads to a login-timeout dialog, whose
        // confirm button goes through LoginRedirectListener. Any other error is shown as it is.
        if (StringUtils.contains(msg, getString(R.string.time_out))) {
            val timeOutDialog = CustomMsgDialog(this@SettingActivity)
            timeOutDialog.setTitleText("提示")
            timeOutDialog.setContentText("登入逾時，請重新登入")
            timeOutDialog.setConfirmListener(
                LoginRedirectListener(this@SettingActivity, timeOutDialog, ZERO)
            )
            timeOutDialog.show()
        } else {
            showMessageDialog(msg)
        }

        // The listener is detached, the switch is reset, and the listener is attached again, so
        // undoing the change does not send a new request. Example: notify2Open is "N", the user
        // turns notify2Sw on, the request fails, and the switch goes back off. Any other name
        // leaves the switches as they are.
        when (switchBtnName) {
            "notify1Sw" -> {
                findViewById<Switch>(ViewIds.notify1Sw).setOnCheckedChangeListener(null)
                findViewById<Switch>(ViewIds.notify1Sw).isChecked = notify1Open == "Y"
                findViewById<Switch>(ViewIds.notify1Sw).setOnCheckedChangeListener(notify1Listener)
            }
            "notify2Sw" -> {
                findViewById<Switch>(ViewIds.notify2Sw).setOnCheckedChangeListener(null)
                findViewById<Switch>(ViewIds.notify2Sw).isChecked = notify2Open == "Y"
                findViewById<Switch>(ViewIds.notify2Sw).setOnCheckedChangeListener(notify2Listener)
            }
            "notify3Sw" -> {
                findViewById<Switch>(ViewIds.notify3Sw).setOnCheckedChangeListener(null)
                findViewById<Switch>(ViewIds.notify3Sw).isChecked = notify3Open == "Y"
                findViewById<Switch>(ViewIds.notify3Sw).setOnCheckedChangeListener(notify3Listener)
            }
            "notify4Sw" -> {
                findViewById<Switch>(ViewIds.notify4Sw).setOnCheckedChangeListener(null)
                findViewById<Switch>(ViewIds.notify4Sw).isChecked = notify4Open == "Y"
                findViewById<Switch>(ViewIds.notify4Sw).setOnCheckedChangeListener(notify4Listener)
            }
        }
    }

    override fun showSwitchSuccess(switchBtnName: String) {
        // Reads the switch's current position and saves it as "Y"/"N", both in the field and under
        // SETTING_NOTIFY_n, so a later error can return to this state. An unknown name saves
        // nothing but still shows the success dialog.
        when (switchBtnName) {
            "notify1Sw" -> {
                notify1Open = if (findViewById<Switch>(ViewIds.notify1Sw).isChecked) "Y" else "N"
                DialogHelper.saveString(SessionPrefs.instance.prefs, "SETTING_NOTIFY_1", notify1Open)
            }
            "notify2Sw" -> {
                notify2Open = if (findViewById<Switch>(ViewIds.notify2Sw).isChecked) "Y" else "N"
                DialogHelper.saveString(SessionPrefs.instance.prefs, "SETTING_NOTIFY_2", notify2Open)
            }
            "notify3Sw" -> {
                notify3Open = if (findViewById<Switch>(ViewIds.notify3Sw).isChecked) "Y" else "N"
                DialogHelper.saveString(SessionPrefs.instance.prefs, "SETTING_NOTIFY_3", notify3Open)
            }
            "notify4Sw" -> {
                notify4Open = if (findViewById<Switch>(ViewIds.notify4Sw).isChecked) "Y" else "N"
                DialogHelper.saveString(SessionPrefs.instance.prefs, "SETTING_NOTIFY_4", notify4Open)
            }
        }

        loadingPage.dismiss()
        val msg = getString(R.string.set_success)
        val dialog = CustomMsgDialog(this@SettingActivity)
        dialog.setTitleText(getString(R.string.dialog_title_string))
        dialog.setContentText(msg)
        dialog.show()
    }
}
