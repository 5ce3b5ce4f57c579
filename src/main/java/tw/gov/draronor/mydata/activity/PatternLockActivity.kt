/*
 * Runs the pattern-lock screen in one of two modes chosen by the "type" extra: 50001 draws a new
 * pattern, any other value logs in against the pattern stored in SessionPrefs. onCreate wires the
 * buttons and the PatternLockView to handler objects, then requests location permission; once it
 * is granted, onLocationPermissionGranted either starts a LocationCountDownTimer or resolves an
 * address from a known location. Login results come back through the MainLoginView callbacks:
 * onLoginSuccess saves the user and opens MainMenuActivity, while navigate and showError show
 * dialogs. Every callback dismisses loadingDialog first, so that dialog has to exist before any
 * login request is sent.
 */
package tw.gov.draronor.mydata.activity

import app.account.AccountPresenter
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import app.common.CustomMsgDialog
import app.common.DialogDismissListener
import app.common.LoginHintHelper
import app.common.SessionPrefs
import app.view.MainLoginView
import geo.AddressHelper
import app.handlers.LocationCountDownTimer
import app.handlers.PatternLockCallback
import app.handlers.PatternLockClickListener
import app.handlers.PatternLockDialogClickListener
import com.andrognito.patternlockview.PatternLockView
import app.model.UserInfo
import tw.gov.draronor.mydata.BaseLocationActivity
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import app.util.DialogHelper

class PatternLockActivity : BaseLocationActivity(), MainLoginView {
    companion object {
        const val DEFAULT_TYPE = 0

        /**
         * Builds a one-button dialog whose confirm press goes to PatternLockDialogClickListener
         * with code 2; no cancel action is set here.
         */
        fun showMessageDialog(activity: PatternLockActivity, title: String, content: String) {

            CustomMsgDialog(activity).apply {
                setTitleText(title)

                setContentText(content)

                setConfirmListener(PatternLockDialogClickListener(activity, this, 2))

                show()
            }
        }
    }

    var presenter: AccountPresenter? = null
    lateinit var loadingDialog: ProgressDialog

    /**
     * Holds DEFAULT_TYPE (0) only until onCreate overwrites it from the intent; 50001 means
     * setting mode and anything else means login mode.
     */
    var type = DEFAULT_TYPE
    /**
     * Stays empty in setting mode; in login mode it holds the pattern copied from SessionPrefs in
     * onCreate.
     */
    var patternLock = ""

    lateinit var locationManager: LocationManager
    /**
     * Filled only when a location is already known at permission grant; otherwise it stays empty
     * here.
     */
    var address = ""
    var location: Location? = null
    /**
     * Kept so onDestroy can stop the timer; null until permission is granted with no known
     * location.
     */
    internal var locationTimer: LocationCountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pattern_lock)

        //50001: 設定圖形鎖(TYPE_SETTING), 其餘為圖形鎖登入
        type = intent.extras!!.getInt("type", 50001)

        // The type read above defaults to 50001 when the key is missing, so setting mode, and this
        // hidden left button, is the fallback; the extras bundle itself must be present or the !!
        // throws.
        findViewById<View>(R.id.leftBtn).visibility = if (type == 50001) View.GONE else View.VISIBLE

        if (type != 50001) {
            // Only login mode needs the saved pattern, because setting mode records a new one.
            patternLock = SessionPrefs.instance.patternLock
        }

        // When permission is granted, control returns through onLocationPermissionGranted.
        requestLocationPermission()

        // Each button shares the listener class, and the integer (0 left, 1 right) tells the
        // listener which action to run.
        findViewById<TextView>(R.id.leftBtn).setOnClickListener(PatternLockClickListener(this, 0))
        findViewById<TextView>(R.id.rightBtn).setOnClickListener(PatternLockClickListener(this, 1))

        with(findViewById<PatternLockView>(R.id.patternLockView)) {
            addPatternLockListener(PatternLockCallback(this@PatternLockActivity))
        }
    }

    override fun onLoginSuccess(sessionToken: String, name: String, birthYyymmdd: String, eMail: String, phone: String, permission: String, siteId: String) {
        // loadingDialog is lateinit, so it must be assigned before any login callback arrives or
        // dismiss throws.
        loadingDialog.dismiss()

        Toast.makeText(this, getString(R.string.login_success), Toast.LENGTH_LONG).show()

        // Account and id come from stored values, not from the callback's parameters, so they must
        // have been saved before login.
        val account = SessionPrefs.getStoredAccount()
        val personId = SessionPrefs.getStoredUni()
        val prefs = getSharedPreferences(packageName, Context.MODE_PRIVATE)

        //登入成功後, 將會設定resetPwUni為空字串, 這邊判斷沒有空字串, 就代表有重設密碼來做登入
        val resetPwUni = prefs.getString("resetPwUni", "")

        // ResetPwActivity.showSuccess writes resetPwUni, so a non-empty value here means this
        // login follows a password reset; clearing it makes the hint appear only once.
        if (!resetPwUni.isNullOrEmpty()) {
            LoginHintHelper.hintStyle = 12

            //重置
            DialogHelper.putString(prefs, "resetPwUni", "")
        }

        //紀錄登入時間
        prefs.edit().putLong("login_time", System.currentTimeMillis()).apply()

        val startApplication = application as StartApplication
        // Initialises SessionPrefs lazily so the write below has an instance to use.
        if (SessionPrefs.instance == null) {
            SessionPrefs.init(startApplication)
        }
        SessionPrefs.instance.prefs.edit().putString("TOKEN_IS_CHANGE_CODE", "N").apply()

        (application as StartApplication).userDao.deleteAll()

        // The deleteAll just above runs first, so the UserInfo saved here is the only record this
        // method leaves in the table.
        with(UserInfo()) {
            this.account = account
            this.personId = personId
            this.name = name
            this.birthYyymmdd = birthYyymmdd
            this.eMail = eMail
            this.phone = phone
            this.permission = permission
            this.siteId = siteId

            (application as StartApplication).userDao.save(this)
        }

        // Runs after the reset check, so a first login that also follows a reset ends with
        // hintStyle 11, not 12.
        if(prefs.getBoolean("booleanFirstLogin", true)) {
            LoginHintHelper.hintStyle = 11

            prefs.edit().putBoolean("booleanFirstLogin", false).apply()
        }

        val intent = Intent(this, MainMenuActivity::class.java)

        // CLEAR_TOP combined with finish() keeps this screen out of the back stack once login
        // succeeds.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

        startActivity(intent)

        finish()
    }

    override fun navigate(errorType: Int, errorMsg: String) {
        loadingDialog.dismiss()

        // Error types other than 0, 3 and 4 only dismiss the loading dialog and show nothing.
        when (errorType) {
            //0: 顯示錯誤但不作任何事
            0 -> {
                CustomMsgDialog(this).apply {
                    setTitleText(getString(R.string.dialog_title_string))
                    setContentText(errorMsg)
                    show()
                }
            }

            //3: 顯示錯誤, 可確定或取消
            3 -> {
                CustomMsgDialog(this).apply {
                    setTitleText(getString(R.string.dialog_title_string))
                    setContentText(errorMsg)
                    // Confirm goes to the dialog listener with code 1, and cancel goes to
                    // DialogDismissListener with code 7.
                    setConfirmListener(PatternLockDialogClickListener(this@PatternLockActivity, this, 1))
                    setCancelAction(DialogDismissListener(this, 7))
                }.show()
            }

            //4: 顯示錯誤並清除圖形
            4 -> {
                CustomMsgDialog(this).apply {
                    setTitleText(getString(R.string.dialog_title_string))
                    setContentText(errorMsg)
                    show()
                }

                // Clears the drawn pattern so the user can try again right away.
                findViewById<PatternLockView>(R.id.patternLockView).clearPattern()
            }
        }
    }

    /**
     * Asks for confirmation before leaving; confirm runs PatternLockClickListener action 2, and
     * cancel only dismisses (code 8).
     */
    fun showLeaveDialog(text: String) {
        val dialog = CustomMsgDialog(this)

        dialog.setTitleText(getString(R.string.dialog_title_string))

        dialog.setContentText(text)

        dialog.setConfirmListener(PatternLockClickListener(this, 2))

        val cancelText = getString(R.string.cancel)
        val cancelButton = dialog.cancelButton
        // The cancel button is made visible explicitly because this dialog needs two choices.
        cancelButton.visibility = View.VISIBLE
        cancelButton.text = cancelText

        dialog.setCancelAction(DialogDismissListener(dialog, 8))

        dialog.show()
    }

    override fun onDestroy() {
        // Stops any pending location countdown before the activity is torn down.
        locationTimer?.stop()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back never closes the screen directly; it opens the leave dialog with wording that
        // depends on the mode.
        showLeaveDialog(getString(if (type == 50001) R.string.confirm_leave_pattern_lock else R.string.confirm_leave_pattern_login))
    }

    override fun showError(msg: String) {
        loadingDialog.dismiss()

        CustomMsgDialog(this).apply {
            setTitleText(getString(R.string.dialog_title_string))

            setContentText(msg)

            show()
        }

        findViewById<PatternLockView>(R.id.patternLockView).clearPattern()
    }

    override fun onLocationPermissionGranted() {
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // With no location yet, the countdown timer takes over; otherwise the known location is
        // turned into an address at once.
        if (this.location == null) {
            locationTimer = LocationCountDownTimer(this).apply { start() }
        } else {
            address = AddressHelper.toAddress(this, this.location!!)
        }
    }
}
