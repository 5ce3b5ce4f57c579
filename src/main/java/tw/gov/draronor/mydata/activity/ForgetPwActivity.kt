/*
 * Built like the account recovery screen, but it implements InputErrorDisplay and reports success
 * through showSuccess, with the presenter's message. ForgetPwClickListener gets code 0 on back, 1
 * on send and 2 on the success dialog's confirm.
 */
package tw.gov.draronor.mydata.activity

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.account.AccountPresenter
import app.callback.AccountGateway
import app.common.CustomMsgDialog
import app.handlers.ForgetPwClickListener
import app.view.InputErrorDisplay
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication

/**
 * Sends the ID and account to doApplyPwd; a new password is sent to the user.
 */
class ForgetPwActivity : AppCompatActivity(), InputErrorDisplay {

    var presenter: AccountPresenter? = null
    lateinit var loadingDialog: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_pw)
        (application as StartApplication).applyStatusBarStyle(window)

        presenter = AccountPresenter(this, AccountGateway(this))

        findViewById<View>(R.id.backBtn).setOnClickListener(ForgetPwClickListener(this, 0))
        findViewById<View>(R.id.sendBtn).setOnClickListener(ForgetPwClickListener(this, 1))
    }

    override fun showError(msg: String) {
        // Guarded so that an error can be shown even if loadingDialog was never assigned;
        // showSuccess dismisses it unguarded, so it must be set before a request can succeed.
        if (::loadingDialog.isInitialized) loadingDialog.dismiss()
        CustomMsgDialog(this).apply {
            setTitleText(getString(R.string.dialog_title_string))
            setContentText(msg)
            show()
        }
    }

    // The confirm clears biometric and pattern login and returns to the main menu to log in.
    override fun showSuccess(msg: String) {
        loadingDialog.dismiss()
        CustomMsgDialog(this).apply {
            setTitleText(getString(R.string.dialog_title_string))
            setContentText(msg)
            // Code 2 is wired only here, never in onCreate.
            setConfirmListener(ForgetPwClickListener(this@ForgetPwActivity, 2))
            show()
        }
    }
}
