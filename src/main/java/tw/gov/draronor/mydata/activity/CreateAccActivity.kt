/*
 * The registration form builds its presenter in onCreate and gives each control a
 * CreateAccClickListener whose integer alone picks the action. It receives the outcome through
 * showError and onCreateSuccess. The birthday parts and the password visibility flag are kept as
 * public fields on the activity.
 */
package tw.gov.draronor.mydata.activity

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import app.account.AccountPresenter
import app.callback.AccountGateway
import app.common.CustomMsgDialog
import app.handlers.CreateAccClickListener
import app.view.CreateAccView
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.Util.ValidationCode

/**
 * Account registration form; CreateAccClickListener checks the fields and sends doCreateUser.
 */
class CreateAccActivity : AppCompatActivity(), CreateAccView {

    var presenter: AccountPresenter? = null
    lateinit var progressDialog: ProgressDialog
    var isPasswordVisible = false

    // The birthday in the ROC calendar, set by the year, month and day pickers; 0 = not picked.
    var birthYear = 0
    var birthMonth = 0
    var birthDay = 0

    private val viewCache = HashMap<Int, View?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_acc)
        (application as StartApplication).applyStatusBarStyle(window)

        presenter = AccountPresenter(this, AccountGateway(this))

        (findCachedViewById(R.id.uniET) as EditText).filters =
            arrayOf<InputFilter>(InputFilter.AllCaps(), InputFilter.LengthFilter(10))

        // Codes 0, 1 and 3 to 8 are wired here; code 2 is reserved for the success dialog's
        // confirm button in onCreateSuccess.
        findCachedViewById(R.id.backBtn)!!.setOnClickListener(CreateAccClickListener(this, 0))
        findCachedViewById(R.id.cancelBtn)!!.setOnClickListener(CreateAccClickListener(this, 1))
        findCachedViewById(R.id.privacyTV)!!.setOnClickListener(CreateAccClickListener(this, 3))
        findCachedViewById(R.id.showPwBtn)!!.setOnClickListener(CreateAccClickListener(this, 4))
        findCachedViewById(R.id.birthET)!!.setOnClickListener(CreateAccClickListener(this, 5))
        findCachedViewById(R.id.validRefreshBtn)!!.setOnClickListener(CreateAccClickListener(this, 6))
        findCachedViewById(R.id.nextBtn)!!.setOnClickListener(CreateAccClickListener(this, 7))
        findCachedViewById(R.id.accPwHintBtn)!!.setOnClickListener(CreateAccClickListener(this, 8))
    }

    /**
     * Found views are cached by id; a lookup that finds nothing is not stored, so that id is
     * searched again on the next call.
     */
    fun findCachedViewById(id: Int): View? {
        return viewCache[id] ?: findViewById<View?>(id)?.also { viewCache[id] = it }
    }

    // "登入頁面" (an ID that has an account already) takes the user to the login.
    override fun showError(msg: String) {
        // The isInitialized check lets an error be shown even when no progress dialog was ever
        // created, because reading an unset lateinit throws UninitializedPropertyAccessException.
        if (::progressDialog.isInitialized) progressDialog.dismiss()
        // The message text itself is the signal: on an exact match, MainMenuActivity starts with
        // action=login, which its handleExtras turns into the pattern or password login, and this
        // form finishes.
        if (msg == "登入頁面") {
            startActivity(Intent(this, MainMenuActivity::class.java).putExtra("action", "login"))
            finish()
            // Returning here skips the validation code refresh and the dialog, since the form is
            // closing.
            return
        }
        (findCachedViewById(R.id.validationCode) as ValidationCode).refresh()
        (findCachedViewById(R.id.validET) as EditText).setText("")
        CustomMsgDialog(this).apply {
            setTitleText(getString(R.string.dialog_title_string))
            setContentText(msg)
            show()
        }
    }

    // Confirming the success dialog closes the form.
    override fun onCreateSuccess(msg: String) {
        // Unlike showError, this dismisses without the isInitialized check, so progressDialog must
        // be assigned before a creation request can succeed.
        progressDialog.dismiss()
        CustomMsgDialog(this).apply {
            setTitleText(getString(R.string.dialog_title_string))
            setContentText(msg)
            setConfirmListener(CreateAccClickListener(this@CreateAccActivity, 2))
            show()
        }
    }
}
