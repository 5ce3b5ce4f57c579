/*
 * Lets the signed-in user query the progress of online applications. onCreate wires the back
 * arrow, status picker and confirm button to InquireInputClickListener instances with codes 0, 1
 * and 2. It also fills the ID field from the first entry of the application's userList and locks
 * it against editing. As an IQueryReservationView it receives the query outcome: a list of
 * OBRegistrationStatus opens OBInquireResultActivity, an error shows a message dialog, and an
 * expired session offers a login redirect. Each callback dismisses loadingPage first, so it must
 * be set before the query starts.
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
import app.lanrovo.InquireInputClickListener
import app.account.RisApiPresenter
import java.util.ArrayList
import view.IQueryReservationView
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.domain.OBRegistrationStatus

class OBInquireInputActivity : AppCompatActivity(), IQueryReservationView {
    /**
     * This is never assigned in this class, yet every callback reads it.
     */
    lateinit var loadingPage: ProgressDialog
    private val DEFAULT_FLAG = 0
    var presenter: RisApiPresenter? = null
    var verifyStatus = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ob_inquire_input)

        val ibBack = findViewById<ImageView>(ViewIds.leftMenuBtn)
        val statusPickerBtn = findViewById<TextView>(ViewIds.statusPickerBtn)
        val confirmBtn = findViewById<TextView>(ViewIds.confirmBtn)

        ibBack.setOnClickListener(InquireInputClickListener(this, DEFAULT_FLAG))
        statusPickerBtn.setOnClickListener(InquireInputClickListener(this, 1))

        val uniET = findViewById<EditText>(ViewIds.uniET)
        // Typed letters are upper-cased, and the field is capped at 10 characters.
        uniET.filters = arrayOf<InputFilter>(InputFilter.AllCaps(), InputFilter.LengthFilter(10))

        confirmBtn.setOnClickListener(InquireInputClickListener(this, 2))

        val userList = (application as StartApplication).userList
        // userList must hold at least one entry, or indexing [0] throws.
        uniET.setText(userList[0].personId)
        // The ID always comes from the signed-in user, and the grey text marks it as read-only.
        uniET.isEnabled = false
        uniET.setTextColor(Color.parseColor("#b3b3b3"))
    }

    override fun showResults(list: ArrayList<OBRegistrationStatus>) {
        loadingPage.dismiss()

        val intent = Intent(this, OBInquireResultActivity::class.java)
        val bundle = Bundle()
        // putSerializable accepts the list because java.util.ArrayList is Serializable. Each
        // element must also be serializable when the bundle is written.
        bundle.putSerializable("result", list)
        intent.putExtras(bundle)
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

    override fun showSessionExpired(message: String) {
        loadingPage.dismiss()
        val dialog = CustomMsgDialog(this)
        dialog.setTitleText("提示")
        // The timeout text is fixed. Confirming passes this activity, the dialog and code 0 to
        // LoginRedirectListener.
        dialog.setContentText("登入逾時，請重新登入")
        dialog.setConfirmListener(LoginRedirectListener(this, dialog, 0))
        dialog.show()
    }
}
