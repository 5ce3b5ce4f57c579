/*
 * onCreate lays out the menu, wires three buttons by MainMenuClickListener code, asks for the
 * notification permission and reads the launching intent's extras. onResume checks for a pending
 * login hint each time the screen returns. That hint is shared state in LoginHintHelper, and this
 * screen consumes it by resetting it to 0.
 */
package tw.gov.draronor.mydata.activity

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import app.common.CustomMsgDialog
import app.common.DialogActionListener
import app.common.LoginHintHelper
import app.common.SessionPrefs
import app.handlers.MainMenuCancelListener
import app.handlers.MainMenuClickListener
import app.handlers.PhotoChooserClickListener
import tw.gov.draronor.mydata.R

/**
 * The main menu: household home (0), military home (1) and the drawer (2). It also asks for the
 * notification permission, answers the `timeout` and `action=login` extras, and shows the
 * post-login hint.
 */
class MainMenuActivity : MenuHelperActivity() {

    /**
     * Registered in a property initializer so that it exists before the activity is started, as
     * the Activity Result API requires; its result callback is empty, so the outcome is not acted
     * on here.
     */
    val notificationPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_menu)
        setupStatusBar()

        findViewById<View>(R.id.householdBtn).setOnClickListener(MainMenuClickListener(this, 0))
        findViewById<View>(R.id.militaryBtn).setOnClickListener(MainMenuClickListener(this, 1))
        findViewById<View>(R.id.leftMenuBtn).setOnClickListener(MainMenuClickListener(this, 2))

        askNotificationPermission()
        // handleExtras runs only from onCreate, so the extras are read once per created instance.
        handleExtras(intent)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a hint set while another screen was in front shows as soon as
        // this one returns.
        showLoginHint()
    }

    /** POST_NOTIFICATIONS is a runtime permission from API 33; the dialog explains it first. */
    private fun askNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // OK goes to PhotoChooserClickListener with code 0, and cancelling goes to
            // MainMenuCancelListener; those listeners decide what follows.
            AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_title_string))
                .setMessage(getString(R.string.notify_permission_msg))
                .setPositiveButton(getString(R.string.ok), PhotoChooserClickListener(this, 0))
                .setOnCancelListener(MainMenuCancelListener(this))
                .show()
        }
    }

    private fun handleExtras(intent: Intent) {
        // The two extras are checked independently: an intent with timeout=true and action=login
        // shows the timeout dialog and also starts a login screen.
        if (intent.getBooleanExtra("timeout", false)) {
            CustomMsgDialog(this).apply {
                setTitleText("提示")
                setContentText("登入逾時，請重新登入")
                show()
            }
        }
        if ("login" == intent.getStringExtra("action")) {
            // A stored pattern logs in through the pattern screen; otherwise the password login
            // returns here when done.
            val login = if (!TextUtils.isEmpty(SessionPrefs.instance.sessionToken)) {
                // TextUtils.isEmpty treats a null token and an empty token alike, so either one
                // routes to MainLoginActivity.
                Intent(this, PatternLockActivity::class.java).putExtra("type", 50003)
            } else {
                Intent(this, MainLoginActivity::class.java).putExtra("needBackMain", true)
            }
            startActivity(login)
        }
    }

    /** Hint 11 follows the first login, hint 12 a changed ID or a password reset; shown once. */
    private fun showLoginHint() {
        val style = LoginHintHelper.hintStyle
        // Any other value, 0 included, shows nothing and leaves the stored style untouched.
        if (style != 11 && style != 12) {
            return
        }
        // Reset before the dialog is built, so the next onResume reads 0 and the hint cannot
        // appear twice.
        LoginHintHelper.hintStyle = 0
        CustomMsgDialog(this).apply {
            setTitleText(getString(R.string.dialog_title_string))
            // Example: style 11 picks first_login_hint and style 12 picks relogin_hint; either
            // dialog's confirm goes to DialogActionListener with action 2.
            setContentText(getString(if (style == 11) R.string.first_login_hint else R.string.relogin_hint))
            setConfirmListener(DialogActionListener(2, this@MainMenuActivity, this))
            show()
        }
    }
}
