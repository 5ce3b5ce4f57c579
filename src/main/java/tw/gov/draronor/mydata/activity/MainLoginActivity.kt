/*
 * Runs the sign-in screen and acts as the MainLoginView that a login presenter reports back to.
 * onCreate wires buttons, fields and checkboxes to shared handler classes, each told apart by a
 * numeric code. It also restores remembered ID and account values and may start a biometric
 * prompt. A successful login arrives in onLoginSuccess, a routed error case in navigate and a
 * plain failure in showError, and each of these dismisses loadingDialog first. The masked/saved
 * field pairs, isBioLogin and region are read across these callbacks, and region is filled in the
 * background from the device location through Geocoder.
 */
package tw.gov.draronor.mydata.activity

import app.account.AccountPresenter
import app.account.LoginService
import analytics.Analytics
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import app.biometric.BiometricAuthManager
import app.callback.AccountGateway
import app.common.CustomMsgDialog
import app.common.DialogDismissListener
import app.common.KeyStoreCipher
import app.common.LoginHintHelper
import app.common.SessionPrefs
import app.view.MainLoginView
import app.handlers.LoginDialogClickListener
import app.handlers.MainLoginClickListener
import app.handlers.MainLoginFocusListener
import app.handlers.MainLoginTouchListener
import app.util.DialogHelper
import app.model.UserInfo
import app.task.UiRunnable
import text.StringUtils
import java.util.Locale
import tw.gov.draronor.mydata.BaseLocationActivity
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.Util.ValidationCode
import tw.gov.draronor.mydata.R.id as ViewIds

/**
 * Screen state is held in public fields so that the handler objects given `this` can read and
 * change it.
 */
class MainLoginActivity : BaseLocationActivity(), MainLoginView {

    /**
     * Must be assigned before any presenter callback arrives, because onLoginSuccess, navigate and
     * showError all dismiss it without checking.
     */
    lateinit var loadingDialog: ProgressDialog
    /**
     * Set only from the launching intent and read only by finishLogin.
     */
    private var needBackToMain = false
    var passwordVisible = false
    lateinit var bioAuthManager: BiometricAuthManager
    /**
     * Set true when biometric authentication succeeds, so that onLoginSuccess takes stored
     * credentials instead of the field text. showError resets it.
     */
    private var isBioLogin = false
    /**
     * When true, uniET shows a masked string and savedUni holds the real value. The
     * accMasked/savedAcc pair works the same way for accET.
     */
    var uniMasked = false
    var savedUni = ""
    var accMasked = false
    var savedAcc = ""
    /**
     * County name sent with the biometric login. It stays empty until updateRegion gets a geocoder
     * result.
     */
    var region = ""
    var loginPresenter: LoginService? = null

    var locationManager: LocationManager? = null
    var lastLocation: Location? = null
    /**
     * Carries the delayed region retry. onStop clears it.
     */
    val handler = Handler()

    companion object {
        // Handler code passed for the left menu button and for the confirm listener of the type-3
        // dialog in navigate.
        const val NONE = 0
    }

    /**
     * Order matters here. The biometric block runs before the pattern-lock block, so when both
     * conditions hold, the shared quick-login layout ends up with the pattern-lock title and icon.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_login)
        // Draws the layout under a transparent status bar and asks for dark status-bar icons.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT

        //from mainMenuActivity to login
        if (intent.extras != null)
            // The flag defaults to false, so launches without this extra never return to the menu
            // on finish.
            if (intent.getBooleanExtra("needBackMain", false)) {
                needBackToMain = true
            }

        // 選單
        findViewById<ImageView>(ViewIds.leftMenuBtn).setOnClickListener(MainLoginClickListener(this, NONE))


        // 登入
        findViewById<RelativeLayout>(ViewIds.loginBtn).setOnClickListener(MainLoginClickListener(this, 1))
        // Input is forced to upper case and capped at 10 characters.
        findViewById<EditText>(ViewIds.uniET).filters = arrayOf<InputFilter>(InputFilter.AllCaps(), InputFilter.LengthFilter(10))
        findViewById<EditText>(ViewIds.uniET).onFocusChangeListener = MainLoginFocusListener(this, 0)
        findViewById<EditText>(ViewIds.accET).onFocusChangeListener = MainLoginFocusListener(this, 1)

        // 建立帳戶
        findViewById<RelativeLayout>(ViewIds.createAccBtn).setOnClickListener(MainLoginClickListener(this, 2))

        // 忘記密碼
        findViewById<RelativeLayout>(ViewIds.forgetPwBtn).setOnClickListener(MainLoginClickListener(this, 3))

        // 驗證碼 重新整理
        findViewById<ImageView>(ViewIds.validRefreshBtn).setOnClickListener(MainLoginClickListener(this, 4))

        // 密碼顯示開關
        findViewById<ImageView>(ViewIds.showPwBtn).setOnClickListener(MainLoginClickListener(this, 5))

        // 記住身分證字號 & 使用者帳號
        findViewById<CheckBox>(ViewIds.rememberUniCB).setOnTouchListener(MainLoginTouchListener(this, 0))
        // Codes 0 and 1 tell the shared touch listener which checkbox was touched, matching the
        // codes used by the focus listeners above.
        findViewById<CheckBox>(ViewIds.rememberAccCB).setOnTouchListener(MainLoginTouchListener(this, 1))

        // When the permission is granted, the base class is expected to call
        // onLocationPermissionGranted, which starts the region lookup.
        requestLocationPermission() // 要求設備權限取得縣市資料

        //生物辨識
        if (BiometricAuthManager.canAuthenticate(this) && SessionPrefs.instance.prefs.getString("SETTING_BIO", "N") == "Y") {
            // Shown only if the device can authenticate and the SETTING_BIO preference is "Y". The
            // default is "N", so a missing setting hides it.
            findViewById<RelativeLayout>(ViewIds.bioLoginLayout).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.bioLoginTitle).text = getString(R.string.bio_login)
            findViewById<ImageView>(ViewIds.bioImg).setImageResource(R.drawable.icon_biometrics)
            findViewById<View>(ViewIds.view3).visibility = View.VISIBLE

            //bio login
            bioAuthManager = object : BiometricAuthManager(this) {
                // Logs in again with the stored ID, the stored account, the password kept under
                // the same key that onLoginSuccess writes, and the current region. The region may
                // still be empty if geocoding has not finished yet. isBioLogin is set first so
                // that the success callback keeps the stored credentials.
                override fun onSucceeded() {
                    isBioLogin = true
                    loadingDialog = ProgressDialog.show(this@MainLoginActivity, "", getString(R.string.data_loading_string), true, false)
                    loginPresenter = AccountPresenter(this@MainLoginActivity, AccountGateway(this@MainLoginActivity))

                    ((application) as StartApplication).fetchFcmToken()

                    loginPresenter!!.changeDeviceAndLogin(SessionPrefs.getStoredUni(), SessionPrefs.getStoredAccount(),
                            KeyStoreCipher.decrypt("qweuGDSDpwqdWmCkllAjAC"), region)
                }

                // A failed match changes nothing on screen.
                override fun onFailed() {
                    //BioID has failed
                }

                // The passed message is ignored, and every error shows the same cancel text.
                override fun onError(msg: String?) {
                    showMessageDialog(getString(R.string.biometric_prompt_cancel))
                }
            }

            val title = getString(R.string.auth_cus)
            val subTitle = getString(R.string.auth_bio_cus)
            // The default prompt title and subtitle are kept when the resource strings are empty.
            if (!TextUtils.isEmpty(title)) {
                bioAuthManager.title = title
            }
            if (!TextUtils.isEmpty(subTitle)) {
                bioAuthManager.subtitle = subTitle
            }
            // The prompt opens as soon as the screen is created, with no tap needed.
            bioAuthManager.showPrompt()
        }
        //pwPattern bio login
        if (!TextUtils.isEmpty(SessionPrefs.instance.getSessionToken())) {
            // A non-empty session token reuses the quick-login layout for pattern login. view3 is
            // left as the biometric block set it.
            findViewById<RelativeLayout>(ViewIds.bioLoginLayout).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.bioLoginTitle).text = getString(R.string.pattern_lock_login)
            findViewById<ImageView>(ViewIds.bioImg).setImageResource(R.drawable.icon_pattern)
        }

        // get data
        val prefs = getSharedPreferences(packageName, Context.MODE_PRIVATE)
        // Remember flags live in preferences named after the package, and onPause writes them.
        if (prefs.getBoolean("REMEMBER_UNI", false)) {
            findViewById<CheckBox>(ViewIds.rememberUniCB).isChecked = true // set tick
            val storedUni = KeyStoreCipher.decrypt("ds1ADFrdJIyKmCkllAjAC")
            // Values longer than four characters are masked. For a 10-character ID, the range
            // 6..10 goes to maskRange, the masked form is displayed and the real ID is kept in
            // savedUni. Values of four characters or fewer are shown as they are, and uniMasked
            // stays false.
            if (storedUni.isNotEmpty() && storedUni.length > 4) {
                uniMasked = true
                val display = StringUtils.maskRange(storedUni, Analytics.rangeOf(storedUni.length - 4, storedUni.length)).toString()
                findViewById<EditText>(ViewIds.uniET).setText(display)
                savedUni = storedUni
            } else {
                findViewById<EditText>(ViewIds.uniET).setText(storedUni)
            }
        }
        // Same restore and mask rule as the ID above, using the account key and the
        // accMasked/savedAcc pair.
        if (prefs.getBoolean("REMEMBER_ACC", false)) {
            findViewById<CheckBox>(ViewIds.rememberAccCB).isChecked = true // set tick
            val storedAcc = KeyStoreCipher.decrypt("PLMjuyhaKuAdcah")
            if (storedAcc.isNotEmpty() && storedAcc.length > 4) {
                accMasked = true
                val display = StringUtils.maskRange(storedAcc, Analytics.rangeOf(storedAcc.length - 4, storedAcc.length)).toString()
                findViewById<EditText>(ViewIds.accET).setText(display)
                savedAcc = storedAcc
            } else {
                findViewById<EditText>(ViewIds.accET).setText(storedAcc)
            }
        }

        // 快速登入
        findViewById<RelativeLayout>(ViewIds.bioLoginLayout).setOnClickListener(MainLoginClickListener(this, 6))

    }


    /**
     * Runs on every pause. It saves both checkbox states and overwrites a stored value with an
     * empty string when its box is unchecked, so unticking forgets the value even without a login.
     */
    override fun onPause() {
        super.onPause()
        val prefs = getSharedPreferences(packageName, Context.MODE_PRIVATE)

        //身分證字號
        prefs.edit().putBoolean("REMEMBER_UNI", findViewById<CheckBox>(ViewIds.rememberUniCB).isChecked).apply()
        prefs.edit().putBoolean("REMEMBER_ACC", findViewById<CheckBox>(ViewIds.rememberAccCB).isChecked).apply()
        if (!findViewById<CheckBox>(ViewIds.rememberUniCB).isChecked) {
            KeyStoreCipher.encrypt("ds1ADFrdJIyKmCkllAjAC", "")
        }
        if (!findViewById<CheckBox>(ViewIds.rememberAccCB).isChecked) {
            KeyStoreCipher.encrypt("PLMjuyhaKuAdcah", "")
        }
    }


    /**
     * Stores the remembered and login credentials, detects a change of user, records the login
     * time, replaces the local user row, chooses a hint style and then leaves through finishLogin.
     */
    override fun onLoginSuccess(token: String, name: String, birthYyymmdd: String, eMail: String, phone: String, permission: String, siteId: String) {
        loadingDialog.dismiss()
        Toast.makeText(this@MainLoginActivity, getString(R.string.login_success), Toast.LENGTH_LONG).show()

        // A masked field holds display text only, so the real value comes from the saved copy.
        var acc = if (accMasked) savedAcc else findViewById<EditText>(ViewIds.accET).text.toString()
        var uni = if (uniMasked) savedUni else findViewById<EditText>(ViewIds.uniET).text.toString()

        // 記住身分證字號
        if (findViewById<CheckBox>(ViewIds.rememberUniCB).isChecked) {
            // The remembered value is written only here, after a successful login, so an unticked
            // box is cleared by onPause instead.
            KeyStoreCipher.encrypt("ds1ADFrdJIyKmCkllAjAC", uni)
        }
        // 記住帳號
        if (findViewById<CheckBox>(ViewIds.rememberAccCB).isChecked) {
            KeyStoreCipher.encrypt("PLMjuyhaKuAdcah", acc)
        }

        //登入成功後將有刷新或修改過的登入資料存入
        if (!isBioLogin) {
            // A typed login refreshes the stored account, ID and password. The password key is the
            // one decrypted by the biometric path in onCreate.
            KeyStoreCipher.encrypt("PO2823ldkf35354ewndcah", acc)
            KeyStoreCipher.encrypt("ke20ejoDewieoCkllAjAC", uni)
            val pw = findViewById<EditText>(ViewIds.pwET).text.toString()
            KeyStoreCipher.encrypt("qweuGDSDpwqdWmCkllAjAC", pw)
            isBioLogin = false
        } else {
            //若是快速登入, 則沿用現有的帳號資料
            acc = SessionPrefs.getStoredAccount()
            // A quick login takes both values from SessionPrefs, not from the fields.
            uni = SessionPrefs.getStoredUni()
        }

        //登入過程先暫置flag, 有比較過資料後再重置
        val prefs = getSharedPreferences(packageName, Context.MODE_PRIVATE)
        // A pending checkUni flag is cleared, and the last-user key is set to the current ID. The
        // comparison below then sees a match and skips the user-change reset.
        if (prefs.getString("checkUni", "")?.isNotEmpty() == true) {
            DialogHelper.putString(prefs, "checkUni", "")
            KeyStoreCipher.encrypt("gserhguherglug", uni)
        }

        //note: 比對是否與上次登入的uni相同
        if (KeyStoreCipher.decrypt("gserhguherglug") != uni) {
            // A different ID from the last login counts as a new user. The repository cache is
            // cleared, the unread count is set to zero, biometric login is turned off, the session
            // token is emptied and hint style 12 is chosen.
            KeyStoreCipher.encrypt("gserhguherglug", uni)

            // uni 不同 -> 清除暫存資料
            Analytics.getInstance().repository.cache.clear()
            // 同時remove通知數量
            (application as StartApplication).setUnreadCount(0)

            //同時需要清除生物辨識相關設定
            SessionPrefs.instance.setBio("N")
            SessionPrefs.instance.setSessionToken("")

            //note: refresh協助提示
            LoginHintHelper.hintStyle = 12
        }

        //note: resetPwUni 有值 -> refresh協助提示
        val resetPwUni = prefs.getString("resetPwUni", "")
        // A pending password reset also selects hint style 12, and the marker is cleared so it
        // applies only once.
        if (resetPwUni != null && resetPwUni.isNotEmpty()) {
            LoginHintHelper.hintStyle = 12
            DialogHelper.putString(prefs, "resetPwUni", "")
        }
        // Saved in milliseconds since the epoch.
        prefs.edit().putLong("login_time", System.currentTimeMillis()).apply()

        //reset
        val startApplication = application as StartApplication
        if (SessionPrefs.instance == null) {
            SessionPrefs.init(startApplication)
        }
        // Resets the token-change marker to "N" on every successful login.
        SessionPrefs.instance.prefs.edit().putString("TOKEN_IS_CHANGE_CODE", "N").apply()

        //將資訊存入DB中
        ((application) as StartApplication).userDao.deleteAll()

        // All rows are deleted before this insert, so after a login the table holds this user
        // only.
        val userInfo = UserInfo()
        userInfo.personId  = uni
        userInfo.account  = acc
        userInfo.name   = name
        userInfo.birthYyymmdd  = birthYyymmdd
        userInfo.eMail = eMail
        userInfo.phone = phone
        userInfo.permission = permission
        userInfo.siteId  = siteId

        (application as StartApplication).userDao.insert(userInfo)

        //refresh協助提示
        if (prefs.getBoolean("booleanFirstLogin", true)) {
            // The flag defaults to true, so the first login ever picks style 11. This runs last,
            // so it overrides a style 12 chosen above.
            LoginHintHelper.hintStyle = 11
            prefs.edit().putBoolean("booleanFirstLogin", false).apply()
        }
        finishLogin()
    }

    /**
     * errType 0 shows the message and resets the captcha. 2 opens password reset with the real ID
     * and account. 3 shows a dialog with a confirm handler and a dismiss action. 4 shows the
     * message only. Any other value only dismisses the loading dialog.
     */
    override fun navigate(errType: Int, msg: String) {
        loadingDialog.dismiss()
        when (errType) {
            0 -> {
                showMessageDialog(msg)
                findViewById<ValidationCode>(ViewIds.validationCode).refresh()
                findViewById<EditText>(ViewIds.validET).setText("")
            }
            2 -> { //需重設密碼
                val acc = if (accMasked) savedAcc else findViewById<EditText>(ViewIds.accET).text.toString()
                val uni = if (uniMasked) savedUni else findViewById<EditText>(ViewIds.uniET).text.toString()
                val intent = Intent(this@MainLoginActivity, ResetPwActivity::class.java).apply {
                    putExtra("uni", uni)
                    putExtra("acc", acc)
                }
                // Request code 111 identifies the reset screen's result.
                startActivityForResult(intent, 111)
            }
            3 -> {
                CustomMsgDialog(this@MainLoginActivity).apply {
                    setTitleText(getString(R.string.dialog_title_string))
                    setContentText(msg)
                    setConfirmListener(LoginDialogClickListener(this@MainLoginActivity, this, NONE))
                    // The dismiss listener takes code 2 for this dialog. The confirm listener gets
                    // the dialog itself along with code NONE.
                    setCancelAction(DialogDismissListener(this, 2))
                }.also { it.show() }
            }
            4 -> {
                CustomMsgDialog(this@MainLoginActivity).apply {
                    setTitleText(getString(R.string.dialog_title_string))
                    setContentText(msg)
                }.also { it.show() }
            }
        }

    }

    /**
     * A new captcha is drawn and its input emptied, so any retry needs a fresh code.
     */
    override fun showError(msg: String) {
        loadingDialog.dismiss()
        isBioLogin = false // a failed quick sign-in leaves the next typed one as typed
        findViewById<ValidationCode>(ViewIds.validationCode).refresh()
        findViewById<EditText>(ViewIds.validET).setText("")
        showMessageDialog(msg)
    }

    /**
     * Returns null when the id is not in the current layout.
     */
    fun findCachedViewById(id: Int): View? = findViewById(id)

    fun showMessageDialog(msg: String) {
        CustomMsgDialog(this@MainLoginActivity).apply {
            setTitleText(getString(R.string.dialog_title_string))
            setContentText(msg)
        }.also { it.show() }
    }

    /**
     * When opened with needBackMain, it brings MainMenuActivity back with CLEAR_TOP before
     * finishing. The back button and a successful login both end here.
     */
    fun finishLogin() {
        if (needBackToMain) {
            val intent = Intent(this@MainLoginActivity, MainMenuActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            startActivity(intent)
        }
        finish()
    }

    /**
     * 需要开启定位权限
     */
    override fun onLocationPermissionGranted() {
        // The manager is stored before updateRegion, because locationListener removes its updates
        // through this field.
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        updateRegion()
    }

    /**
     * 透过经纬度取得縣市名
     */
    fun updateRegion() {
        // With no fix yet, UiRunnable with code 4 is posted for 3000 ms later. onStop removes it
        // if the screen stops first.
        if (lastLocation == null) {
            handler.postDelayed(UiRunnable(4, this), 3000)
        } else {
            try {
                val geocoder = Geocoder(this@MainLoginActivity, Locale.TRADITIONAL_CHINESE)
                // At most one address is requested, and only its admin area is used.
                val addresses = geocoder.getFromLocation(lastLocation!!.latitude, lastLocation!!.longitude, 1)
                // An empty result leaves region unchanged and asks the user to turn on GPS.
                if (addresses == null || addresses.isEmpty()) {
                    Toast.makeText(this@MainLoginActivity, getString(R.string.open_gps_fun), Toast.LENGTH_SHORT).show()
                    return
                }
                //geo region(eg 台北市,應修正為'臺北市')
                region = StringUtils.replace(addresses[0].adminArea, "台", "臺")
            } catch (e: Exception) {
                // Any geocoder exception also leaves region unchanged and shows the network toast.
                Toast.makeText(this@MainLoginActivity, getString(R.string.check_internet_open), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Keeps only the first fix. The listener removes itself from locationManager right away, so
     * later movement does not update lastLocation.
     */
    val locationListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) { // assign gps location to lastLocation
            lastLocation = location

            //拿到gps位置後停止繼續取值
            locationManager!!.removeUpdates(this)
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {}
    }

    /**
     * Clearing the handler here stops a pending delayed region retry from running after the screen
     * is no longer visible.
     */
    override fun onStop() {
        super.onStop()

        //離開activity時, 清除handler的所有callback
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Back closes the screen the same way a successful login does, including the optional return
     * to the menu.
     */
    override fun onBackPressed() {
       finishLogin()
    }
}
