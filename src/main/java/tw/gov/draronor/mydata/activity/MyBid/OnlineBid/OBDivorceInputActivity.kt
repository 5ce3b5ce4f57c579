/*
 * Collects a divorce registration request and reacts to the outcome of submitting it. onCreate
 * wires the back, cancel, two alert and submit controls to DivorceInputClickListener instances
 * with codes 0 to 4. It also pre-fills the ID, phone and email from the first entry of the
 * application's userList. As an IObRegisterView it receives the registration outcome: success
 * opens OBDivorceResultActivity, an error shows a message dialog, and an expired session offers a
 * login redirect. Each callback dismisses loadingPage first, so loadingPage must be assigned
 * before any of them runs.
 */
package tw.gov.draronor.mydata.activity.MyBid.OnlineBid

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import tw.gov.draronor.mydata.R.id as ViewIds
import app.common.CustomMsgDialog
import app.common.LoginRedirectListener
import app.lanrovo.DivorceInputClickListener
import app.account.RisApiPresenter
import view.IObRegisterView
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.domain.OBRegisterResult

class OBDivorceInputActivity : AppCompatActivity(), IObRegisterView {
    /**
     * This class never assigns it, so the code that starts a request has to set it before a
     * callback arrives. Reading an unset lateinit throws.
     */
    lateinit var loadingPage: ProgressDialog
    private val DEFAULT_FLAG = 0
    var presenter: RisApiPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ob_divorce_input)

        val ibBack = findViewById<ImageView>(ViewIds.leftMenuBtn)
        val cancelBtn = findViewById<TextView>(ViewIds.cancelBtn)
        val phoneAlertBtn = findViewById<ImageView>(ViewIds.phoneAlertBtn)
        val docAlertBtn = findViewById<ImageView>(ViewIds.docAlertBtn)
        val submitBtn = findViewById<TextView>(ViewIds.submitBtn)

        ibBack.setOnClickListener(DivorceInputClickListener(this, DEFAULT_FLAG))
        cancelBtn.setOnClickListener(DivorceInputClickListener(this, 1))
        phoneAlertBtn.setOnClickListener(DivorceInputClickListener(this, 2))
        docAlertBtn.setOnClickListener(DivorceInputClickListener(this, 3))

        val uniET = findViewById<EditText>(ViewIds.uniET)
        // Typed letters are upper-cased, and the field holds at most 10 characters.
        uniET.filters = arrayOf<InputFilter>(InputFilter.AllCaps(), InputFilter.LengthFilter(10))

        val spouseUniET = findViewById<EditText>(ViewIds.spouseUniET)
        // The spouse ID stays editable and gets the same upper-case, 10-character limits.
        spouseUniET.filters = arrayOf<InputFilter>(InputFilter.AllCaps(), InputFilter.LengthFilter(10))

        submitBtn.setOnClickListener(DivorceInputClickListener(this, 4))
        val userList = (application as StartApplication).userList
        // userList needs at least one entry, or indexing [0] throws.
        uniET.setText(userList[0].personId)
        // The applicant's own ID is locked and greyed to #b3b3b3, so the spouse ID is the only ID
        // the user types.
        uniET.isEnabled = false
        uniET.setTextColor(Color.parseColor("#b3b3b3"))

        val cellphoneET = findViewById<EditText>(ViewIds.cellphoneET)
        // The Elvis default leaves the field empty when the profile has no phone. The email below
        // is handled the same way.
        cellphoneET.setText(userList[0].phone ?: "")

        val mailET = findViewById<EditText>(ViewIds.mailET)
        mailET.setText(userList[0].eMail ?: "")
    }

    override fun onRegisterSuccess(result: OBRegisterResult) {
        loadingPage.dismiss()
        val intent = Intent(this, OBDivorceResultActivity::class.java)
        val bundle = Bundle()
        // OBDivorceResultActivity reads the "result" key and casts it back to OBRegisterResult.
        bundle.putSerializable("result", result)
        intent.putExtras(bundle)
        // This form is not finished. The result screen's back handling sends the user on to
        // MyBidMainActivity.
        startActivity(intent)
    }

    override fun showError(message: String) {
        loadingPage.dismiss()
        val dialog = CustomMsgDialog(this)
        // The title comes from a string resource, and the body is the message passed in.
        dialog.setTitleText(getString(R.string.dialog_title_string))
        dialog.setContentText(message)
        dialog.show()
    }

    override fun onSessionExpired(message: String) {
        loadingPage.dismiss()
        val dialog = CustomMsgDialog(this)
        dialog.setTitleText("提示")
        // A fixed timeout text is shown. Confirming passes this activity, the dialog and code 0 to
        // LoginRedirectListener.
        dialog.setContentText("登入逾時，請重新登入")
        dialog.setConfirmListener(LoginRedirectListener(this, dialog, 0))
        dialog.show()
    }
}
