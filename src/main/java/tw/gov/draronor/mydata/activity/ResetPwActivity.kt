/*
 * Runs the reset-password screen for the account passed in the "uni" and "acc" extras. Clicks on
 * the menu, show-password and confirm buttons go to ResetPwClickListener with codes 0, 1 and 2. An
 * AccountPresenter reports back through ErrorNotifier, and both callbacks dismiss loadingDialog.
 * On success the reset id is saved as resetPwUni, which PatternLockActivity.onLoginSuccess later
 * reads and clears to choose its login hint.
 */
package tw.gov.draronor.mydata.activity

import app.account.AccountPresenter
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.callback.AccountGateway
import app.common.CustomMsgDialog
import app.common.DialogActionListener
import app.view.ErrorNotifier
import app.handlers.ResetPwClickListener
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication

class ResetPwActivity : AppCompatActivity(), ErrorNotifier {
    companion object {
        const val DEFAULT_CODE = 0
    }

    var presenter: AccountPresenter? = null
    lateinit var uni: String
    lateinit var acc: String
    /**
     * Starts false, so the password begins hidden.
     */
    var passwordVisible = false
    lateinit var loadingDialog: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_pw)

        (application as StartApplication).applyStatusBarStyle(window)

        // The presenter receives this activity as its result view, which is how showSuccess and
        // showError get called.
        presenter = AccountPresenter(this, AccountGateway(this))

        // Both extras are required; a missing one makes the !! throw before the screen is usable.
        uni = intent.getStringExtra("uni")!!
        acc = intent.getStringExtra("acc")!!

        findViewById<ImageView>(R.id.leftMenuBtn).setOnClickListener(ResetPwClickListener(this, 0))
        findViewById<ImageView>(R.id.showPwBtn).setOnClickListener(ResetPwClickListener(this, 1))
        findViewById<TextView>(R.id.confirmBtn).setOnClickListener(ResetPwClickListener(this, 2))
    }

    fun findCachedViewById(id: Int): View? = findViewById(id)

    override fun showSuccess(message: String) {
        // loadingDialog must be shown before the reset request, because it is lateinit.
        loadingDialog.dismiss()

        //紀錄當前重置ID, 登入成功後會判斷此值
        val prefs = getSharedPreferences(packageName, Context.MODE_PRIVATE)

        // Saved with apply() so the next successful login can detect that a reset happened.
        prefs.edit().putString("resetPwUni", uni).apply()

        CustomMsgDialog(this).apply {
            setTitleText("提示")

            setContentText(message)

            // The confirm press goes to DialogActionListener with code 5, which is given both the
            // activity and this dialog.
            setConfirmListener(DialogActionListener(5, this@ResetPwActivity, this))

            show()
        }
    }

    /**
     * Failure does not write resetPwUni, so a later login shows no reset hint.
     */
    override fun showError(errorMsg: String) {
        loadingDialog.dismiss()

        CustomMsgDialog(this).apply {
            setTitleText(getString(R.string.dialog_title_string))

            setContentText(errorMsg)

            show()
        }
    }
}
