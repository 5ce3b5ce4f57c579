/*
 * onCreate builds the presenter and gives the back and send buttons ForgetAccClickListener codes 0
 * and 1. The presenter's answer arrives through showError or onSuccess, and both end in a message
 * dialog.
 */
package tw.gov.draronor.mydata.activity

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.account.AccountPresenter
import app.callback.AccountGateway
import app.common.CustomMsgDialog
import app.common.DialogActionListener
import app.handlers.ForgetAccClickListener
import app.view.ForgetAccView
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication

/**
 * Sends the ID and e-mail to doApplyAccount; the account is mailed to the user.
 */
class ForgetAccActivity : AppCompatActivity(), ForgetAccView {

    var presenter: AccountPresenter? = null
    lateinit var loadingDialog: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_acc)
        (application as StartApplication).applyStatusBarStyle(window)

        presenter = AccountPresenter(this, AccountGateway(this))

        findViewById<View>(R.id.backBtn).setOnClickListener(ForgetAccClickListener(this, 0))
        findViewById<View>(R.id.sendBtn).setOnClickListener(ForgetAccClickListener(this, 1))
    }

    override fun showError(msg: String) {
        // The guard lets an error be shown even if no loading dialog was ever assigned; onSuccess
        // dismisses without it, so loadingDialog must be set before a request can succeed.
        if (::loadingDialog.isInitialized) loadingDialog.dismiss()
        CustomMsgDialog(this).apply {
            setTitleText(getString(R.string.dialog_title_string))
            setContentText(msg)
            show()
        }
    }

    override fun onSuccess() {
        loadingDialog.dismiss()
        CustomMsgDialog(this).apply {
            setTitleText(getString(R.string.dialog_title_string))
            setContentText(getString(R.string.forget_acc_success))
            // The confirm goes to DialogActionListener with action 1 and both the activity and the
            // dialog; MainMenuActivity uses the same listener with action 2.
            setConfirmListener(DialogActionListener(1, this@ForgetAccActivity, this))
            show()
        }
    }
}
